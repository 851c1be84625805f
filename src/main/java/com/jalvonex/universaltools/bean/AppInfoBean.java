package com.jalvonex.universaltools.bean;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the app manager lists it; exactly one of isSystem and isSd is set.
 */
public class AppInfoBean {
    public Drawable appIcon;
    public String appName;
    public String appPackageName;
    public String apkPath;
    /** Size of the APK in bytes. */
    public long appSize;
    public boolean isSystem;
    public boolean isSd;
}
