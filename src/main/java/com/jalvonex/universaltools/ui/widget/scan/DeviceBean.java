/*
 * Holds one network host's name, IP address and MAC address as plain mutable strings;
 * DeviceUtils.getAllCacheMac sets only the address and MAC, so the name stays null.
 */
package com.jalvonex.universaltools.ui.widget.scan;

/**
 * A device found on the local network.
 */
public class DeviceBean {
    private String name;
    private String ip;
    private String mac;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
