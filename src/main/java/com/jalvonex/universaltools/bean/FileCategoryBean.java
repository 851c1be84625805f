package com.jalvonex.universaltools.bean;

/**
 * A row of the file categories page: its key, title, icon and the number of files found.
 */
public class FileCategoryBean {
    public String categoryType;
    public String name;
    public int icon;
    public int count;

    public FileCategoryBean(String categoryType, String name, int icon, int count) {
        this.categoryType = categoryType;
        this.name = name;
        this.icon = icon;
        this.count = count;
    }
}
