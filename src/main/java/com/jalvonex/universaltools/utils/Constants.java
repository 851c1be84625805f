package com.jalvonex.universaltools.utils;

import com.jalvonex.universaltools.bean.FileInfo;
import com.jalvonex.universaltools.bean.FolderInfo;

import java.util.List;

/**
 * What the image folder screen hands to the photo list: all image folders and the images of the
 * folder opened.
 */
public class Constants {
    public static List<FolderInfo> categoryList;
    public static List<FileInfo> fileInfoList;
}
