package com.jalvonex.universaltools.bean;

import android.graphics.drawable.Drawable;

/**
 * A running app process as the process cleaner lists it: its app's label, icon and package, and
 * the memory it uses in bytes.
 */
public class AppProcessInfo extends CheckableBean {
    public String appName;
    public String packageName;
    public Drawable icon;
    public long memory;
}
