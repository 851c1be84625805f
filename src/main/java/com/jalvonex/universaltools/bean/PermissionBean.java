package com.jalvonex.universaltools.bean;

/**
 * Posted on RxBus when the user comes back from a permission's settings screen.
 */
public class PermissionBean {
    public String name;
    public boolean hasPermission;

    public PermissionBean(String name, boolean hasPermission) {
        this.name = name;
        this.hasPermission = hasPermission;
    }
}
