/*
 * Hands each runnable to one shared cached thread pool, which reuses idle threads and creates new
 * ones while all are busy.
 */
package com.jalvonex.universaltools.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread.
 */
public class ThreadUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void startThread(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
