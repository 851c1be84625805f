package com.threshold.rxbus2.util;

/**
 * Stand-in for RxBus2's EventThread (not served by any registry): the thread a subscriber is
 * called on.
 */
public enum EventThread {
    /** Android's main thread. */
    MAIN
}
