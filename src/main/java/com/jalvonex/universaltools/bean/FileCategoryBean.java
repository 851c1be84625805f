package com.jalvonex.universaltools.bean;

/**
 * A row of the file categories page: its key, title, icon and the number of files found.
 */
public class FileCategoryBean {
    public String mimeTypes;
    public String name;
    public int icon;
    public int count;

    public FileCategoryBean(String mimeTypes, String name, int icon, int count) {
        this.mimeTypes = mimeTypes;
        this.name = name;
        this.icon = icon;
        this.count = count;
    }
}
