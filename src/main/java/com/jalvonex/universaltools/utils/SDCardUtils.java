package com.jalvonex.universaltools.utils;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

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

    /**
     * The primary external storage, which the file manager calls internal storage.
     */
    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The root of the second storage (a removable SD card), or null when there is none. The app's
     * files folder on it, ".../Android/data/<package>/files", gives the root.
     */
    public static String getSecondStorageDirectory(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        if (dirs.length < 2 || dirs[1] == null) return null;
        String path = dirs[1].getAbsolutePath();
        int index = path.indexOf("/Android/data/");
        return index < 0 ? path : path.substring(0, index);
    }
}
