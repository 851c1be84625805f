package com.jalvonex.universaltools.bean;

import java.util.List;

/**
 * One stopwatch record: when it started and its laps, newest first.
 */
public class StopWatchBean {

    public String createTime;
    public List<StopWatchInfoBean> stopWatchInfoList;

    public List<StopWatchInfoBean> getStopWatchInfoList() {
        return stopWatchInfoList;
    }
}
