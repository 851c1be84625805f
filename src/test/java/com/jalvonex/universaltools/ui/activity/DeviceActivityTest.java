/*
 * Robolectric tests for the device info screen and the local network scan screen, each built from
 * the intent its static starter records on a throwaway caller. The info test fixes build fields,
 * total memory, disk blocks and screen size, then compares each text with the format string filled
 * by those values. The scan test points DeviceUtils at a temporary ARP table through a system
 * property. It also sets the Wi-Fi address and then checks the rows and the status text that the
 * scan produces.
 */
package com.jalvonex.universaltools.ui.activity;

import static com.jalvonex.universaltools.testutil.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.ui.widget.scan.DeviceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void clearArpPath() {
        // System properties live for the whole JVM, so the ARP path is cleared after each test to
        // keep it from reaching later tests.
        System.clearProperty(DeviceUtils.ARP_PATH_PROPERTY);
    }

    /**
     * The starter is passed as a method reference and runs against a fresh caller; the intent it
     * recorded is returned for building the screen.
     */
    private static Intent next(java.util.function.Consumer<Activity> starter) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(caller);
        return shadowOf(caller).getNextStartedActivity();
    }

    private static void write(File file, String text) throws IOException {
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void deviceInfoShowsTheSystemValues() {
        ShadowBuild.setModel("Pixel 7");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setVersionRelease("15");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB; the shift is done on a long because 4 << 30 in int arithmetic overflows to 0.
        memory.totalMem = 4L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Block counts are total 1000, free 300 and available 250. The free text is checked
        // against the 250 available blocks, not the 300 free ones.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);

        DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class,
                next(DeviceInfoActivity::startDeviceInfoActivity)).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals(activity.getString(R.string.device_model, "Pixel 7", "Google"), text(root, R.id.deviceModel));
        assertEquals(activity.getString(R.string.android_version, "15"), text(root, R.id.androidVersion));
        assertEquals(activity.getString(R.string.screen_resolution, 360, 640), text(root, R.id.screenResolution));
        assertEquals(activity.getString(R.string.total_ram, Formatter.formatFileSize(app, 4L << 30)), text(root, R.id.totalRam));
        assertEquals(activity.getString(R.string.rom_total, Formatter.formatFileSize(app, 1000L * ShadowStatFs.BLOCK_SIZE)),
                text(root, R.id.romTotal));
        assertEquals(activity.getString(R.string.rom_free, Formatter.formatFileSize(app, 250L * ShadowStatFs.BLOCK_SIZE)),
                text(root, R.id.romFree));
    }

    @Test
    public void scanListsThisDeviceThenTheCompleteArpHostsOfItsSubnet() throws Exception {
        File arp = File.createTempFile("arp", null);
        String header = "IP address       HW type     Flags       HW address            Mask     Device\n";
        write(arp, header
                + "127.0.0.5        0x1         0x2         aa:bb:cc:00:00:05     *        wlan0\n"
                + "127.0.0.7        0x1         0x0         00:00:00:00:00:00     *        wlan0\n"
                + "192.168.1.9      0x1         0x2         aa:bb:cc:00:01:09     *        wlan0\n"
                + "127.0.0.6        0x1         0x2         aa:bb:cc:00:00:06     *        wlan0\n");
        System.setProperty(DeviceUtils.ARP_PATH_PROPERTY, arp.getPath());
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ShadowBuild.setModel("Pixel 7");

        // Only create() runs at first, so the scanning state and spinner can be checked before the
        // scan starts with the later lifecycle steps.
        ActivityController<ScanDeviceActivity> controller = Robolectric.buildActivity(ScanDeviceActivity.class,
                next(ScanDeviceActivity::startScanDeviceActivity)).create();
        ScanDeviceActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        assertEquals(activity.getString(R.string.scanning), text(root, R.id.scanState));
        assertEquals(View.VISIBLE, root.findViewById(R.id.progressbar).getVisibility());
        controller.start().resume().visible();

        RecyclerView list = root.findViewById(R.id.recyclerView);
        // Three rows: this device plus the two complete entries in its subnet, in the order they
        // appear in the file.
        until(() -> list.getChildCount() == 3);
        assertEquals(activity.getString(R.string.scan_complete, 3), text(root, R.id.scanState));
        assertEquals(View.GONE, root.findViewById(R.id.progressbar).getVisibility());
        // The first row is this device, its name built from the model set above.
        assertEquals("Pixel 7-本机", text(list.getChildAt(0), R.id.deviceName));
        assertEquals(activity.getString(R.string.device_ip, "127.0.0.2"), text(list.getChildAt(0), R.id.deviceIp));
        assertEquals(activity.getString(R.string.device_ip, "127.0.0.5"), text(list.getChildAt(1), R.id.deviceIp));
        assertEquals(activity.getString(R.string.device_mac, "aa:bb:cc:00:00:05"), text(list.getChildAt(1), R.id.deviceMac));
        assertEquals(activity.getString(R.string.device_ip, "127.0.0.6"), text(list.getChildAt(2), R.id.deviceIp));
    }
}
