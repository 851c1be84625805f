package com.jalvonex.universaltools.bean;

/**
 * Posted on RxBus when a package has been removed from the device.
 */
public class UnInstallAppBean {
    public String packageName;

    public UnInstallAppBean(String packageName) {
        this.packageName = packageName;
    }
}
