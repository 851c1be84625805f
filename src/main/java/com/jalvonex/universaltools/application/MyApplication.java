package com.jalvonex.universaltools.application;

import android.app.Application;

/**
 * The app's Application; getApplication() gives it to code that has no Context of its own.
 */
public class MyApplication extends Application {

    private static MyApplication sApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }

    public static MyApplication getApplication() {
        return sApplication;
    }
}
