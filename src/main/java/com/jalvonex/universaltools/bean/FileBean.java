package com.jalvonex.universaltools.bean;

import java.io.File;

/**
 * A file or folder in a list. time is in milliseconds for the storage browser and in seconds
 * (the media index's date_modified) for the document lists.
 */
public class FileBean extends CheckableBean {
    public File file;
    public String fileName;
    public String path;
    public boolean isDirectory;
    public int childCount;
    public int icon;
    public long time;
    public long size;
}
