package com.jalvonex.universaltools.utils;

import android.content.Context;
import android.text.format.Formatter;

import com.jalvonex.universaltools.bean.FileInfo;

import java.io.File;
import java.util.Locale;

/**
 * File helpers.
 */
public class FileUtils {

    public static FileInfo getFileInfoFromFile(File file) {
        FileInfo info = new FileInfo();
        info.fileName = file.getName();
        info.filePath = file.getAbsolutePath();
        info.fileSize = file.length();
        info.lastModified = file.lastModified();
        return info;
    }

    /**
     * A size in bytes as the system shows it, e.g. "1.5 MB".
     */
    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * The extension of a file name, lower case and without its dot, or "" when it has none.
     */
    public static String getExtension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
