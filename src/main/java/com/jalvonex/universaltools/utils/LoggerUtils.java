/*
 * Writes debug messages to Logcat under one fixed tag for the app.
 */
package com.jalvonex.universaltools.utils;

import android.util.Log;

/**
 * The app's debug log.
 */
public class LoggerUtils {

    private static final String TAG = "UniversalTools";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
