package com.jalvonex.universaltools.bean;

/**
 * An APK file that a scan found; checked when its app is installed at the same or a newer version.
 */
public class UnUseApkInfo extends BigFileInfo {
}
