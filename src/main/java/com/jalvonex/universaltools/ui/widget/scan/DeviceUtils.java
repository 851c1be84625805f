package com.jalvonex.universaltools.ui.widget.scan;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * This device's Wi-Fi address, and the other hosts of its /24 as the ARP table knows them.
 */
public class DeviceUtils {

    /**
     * System property naming the ARP table file; /proc/net/arp when it is not set.
     */
    public static final String ARP_PATH_PROPERTY = "universaltools.arp.path";
    private static final int NETBIOS_PORT = 137;

    public static String getIPAddressStr(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
    }

    /**
     * The MAC address of the Wi-Fi interface, or "" when there is none.
     */
    public static String getLocalMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return mac.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    /**
     * Sends one small UDP datagram to every other address of this device's /24, so that the hosts
     * that are up enter the ARP table.
     */
    public static void initAreaIp(Context context) {
        String ip = getIPAddressStr(context);
        String prefix = ip.substring(0, ip.lastIndexOf('.') + 1);
        byte[] data = new byte[1];
        try (DatagramSocket socket = new DatagramSocket()) {
            for (int i = 1; i < 255; i++) {
                String host = prefix + i;
                if (host.equals(ip)) continue;
                try {
                    socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), NETBIOS_PORT));
                } catch (IOException e) {
                    // an address that cannot be reached is skipped
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * The complete entries of the ARP table in the /24 of the given address.
     */
    public static List<DeviceBean> getAllCacheMac(String ip) {
        List<DeviceBean> devices = new ArrayList<>();
        String prefix = ip.substring(0, ip.lastIndexOf('.') + 1);
        String path = System.getProperty(ARP_PATH_PROPERTY, "/proc/net/arp");
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            // Columns: IP address, HW type, Flags, HW address, Mask, Device; flag 0x2 marks a
            // complete entry.
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length >= 4 && fields[0].startsWith(prefix) && (Integer.decode(fields[2]) & 2) != 0
                        && !fields[3].equals("00:00:00:00:00:00")) {
                    DeviceBean bean = new DeviceBean();
                    bean.setIp(fields[0]);
                    bean.setMac(fields[3]);
                    devices.add(bean);
                }
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        return devices;
    }
}
