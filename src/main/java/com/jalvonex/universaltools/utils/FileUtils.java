package com.jalvonex.universaltools.utils;

import com.jalvonex.universaltools.bean.FileInfo;

import java.io.File;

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
}
