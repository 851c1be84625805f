package com.jalvonex.universaltools.utils;

import android.os.Environment;
import android.os.StatFs;

import com.jalvonex.universaltools.bean.SDCardInfo;

import java.io.File;

/**
 * Sizes of the device's storages.
 */
public class RomUtils {

    /**
     * The internal storage (the data partition).
     */
    public static SDCardInfo getInternalInfo() {
        return getSizeInfo(Environment.getDataDirectory());
    }

    /**
     * The primary external storage, which the file manager calls internal storage.
     */
    public static SDCardInfo getSDCardInfo() {
        return getSizeInfo(Environment.getExternalStorageDirectory());
    }

    /**
     * The storage holding the path, or null when it cannot be read.
     */
    public static SDCardInfo getSizeInfo(File path) {
        try {
            StatFs statFs = new StatFs(path.getPath());
            SDCardInfo info = new SDCardInfo();
            info.totalSize = statFs.getTotalBytes();
            info.availableSize = statFs.getAvailableBytes();
            return info;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
