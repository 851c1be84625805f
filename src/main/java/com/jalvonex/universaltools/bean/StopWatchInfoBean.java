package com.jalvonex.universaltools.bean;

/**
 * One lap of the stopwatch: its number, its own time and the total time at its end.
 */
public class StopWatchInfoBean {

    public int timeCount;
    public String circleNumberTime;
    public String totalTime;
}
