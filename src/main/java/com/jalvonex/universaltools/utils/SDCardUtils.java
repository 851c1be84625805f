package com.jalvonex.universaltools.utils;

import android.os.Environment;

import com.jalvonex.universaltools.application.MyApplication;

import java.io.File;

/**
 * The folders the app writes to on external storage.
 */
public class SDCardUtils {

    public static final String APP_DIRECTORY = "UniversalTools";

    /**
     * The app's external cache folder, for files handed to other apps.
     */
    public static String getAppCacheDirectory() {
        File dir = MyApplication.getApplication().getExternalCacheDir();
        if (dir == null) dir = MyApplication.getApplication().getCacheDir();
        return mkdirs(dir);
    }

    /**
     * The folder that saved QR codes go to.
     */
    public static String getCreateQrDirectory() {
        return mkdirs(new File(Environment.getExternalStorageDirectory(), APP_DIRECTORY + "/QRCode"));
    }

    private static String mkdirs(File dir) {
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The folder that files uploaded over Wi-Fi transfer go to.
     */
    public static String getWifiTransferDirectory() {
        return mkdirs(new File(Environment.getExternalStorageDirectory(), APP_DIRECTORY + "/WifiTransfer"));
    }
}
