package com.jalvonex.universaltools.bean;

/**
 * The package name and version code that an APK archive declares.
 */
public class ApkInfo {
    private final String packageName;
    private final int versionCode;

    public ApkInfo(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
