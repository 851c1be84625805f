package com.jalvonex.universaltools.bean;

/**
 * A file that a clean scan found, with the icon of its type.
 */
public class BigFileInfo extends FileInfo {
    public int fileIcon;
}
