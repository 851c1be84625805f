package com.jalvonex.universaltools.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

/**
 * The Wi-Fi connection's state and this device's address on it.
 */
public class WifiUtils {

    /**
     * The state of the Wi-Fi network, or null when the device has none.
     */
    public static NetworkInfo.State getWifiConnectState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info == null ? null : info.getState();
    }

    /**
     * The device's IPv4 address on the Wi-Fi network, e.g. "192.168.1.5", or null while it has none.
     */
    public static String getWifiIp(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = manager.getConnectionInfo().getIpAddress();
        return ip == 0 ? null : Formatter.formatIpAddress(ip);
    }
}
