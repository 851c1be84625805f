/*
 * Robolectric checks for the splash and home screens. Before each check, a local weather API stub
 * is started and its base URL is set as the HTTP client's system property. The memory shadow
 * reports 4 GiB total and 1 GiB free, which is 75% used. Started screens are read from the intent
 * each activity recorded and compared by short class name.
 */
package com.jalvonex.universaltools.ui.activity;

import static com.jalvonex.universaltools.testutil.Ui.click;
import static com.jalvonex.universaltools.testutil.Ui.idle;
import static com.jalvonex.universaltools.testutil.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.retrofit.HttpRequestManager;
import com.jalvonex.universaltools.ui.widget.progressbar.clean.ProgressView;

import heweather.WeatherApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MainActivityTest {

    /**
     * These are the permissions the splash must request, in the order it must request them.
     */
    private static final String[] SPLASH_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    private WeatherApiServer server;
    private ShadowActivityManager activityManager;
    private final ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();

    @Before
    public void setUpDevice() throws Exception {
        server = WeatherApiServer.start();
        // The base URL property is set before any activity is built, and the stub server is
        // stopped after each check.
        System.setProperty(HttpRequestManager.BASE_URL_PROPERTY, server.getBaseUrl());
        Context app = RuntimeEnvironment.getApplication();
        activityManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        // 4L << 30 is 4 GiB and 1L << 30 is 1 GiB, so the used share is 3/4, or 75%.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        activityManager.setMemoryInfo(memory);
    }

    @After
    public void stopWeatherApi() {
        server.stop();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        // A short name such as ".ui.activity.MainActivity" becomes "MainActivity".
        return intent.getComponent().getShortClassName().replace(".ui.activity.", "");
    }

    @Test
    public void splashOpensMainWithinASecondWhenPermitted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SPLASH_PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("版本 1.0", ((TextView) splash.findViewById(R.id.version)).getText().toString());
        // With every permission granted, nothing is started right after setup. Main opens only
        // after one second of looper time.
        idle();
        assertNull(next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("MainActivity", screen(next(splash)));
    }

    @Test
    public void refusedPermissionsOpenMainAtOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash must have requested all three permissions. Refusing all three must open main
        // at once, with no clock advance.
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Arrays.asList(SPLASH_PERMISSIONS), Arrays.asList(request.requestedPermissions));
        int[] refused = new int[SPLASH_PERMISSIONS.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, SPLASH_PERMISSIONS, refused);
        assertEquals("MainActivity", screen(next(splash)));
    }

    @Test
    public void homeShowsMemoryAndStorageAndCleansBackgroundApps() {
        // One other app's process is listed so that cleaning has a background package to kill.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.other.app", 42, new String[]{"com.other.app"});
        activityManager.setProcesses(Collections.singletonList(other));
        // The data volume has 100 blocks with 20 free, which is 80% used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 20);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View ram = main.findViewById(R.id.ramlayout);
        View rom = main.findViewById(R.id.romlayout);
        ProgressView ring = main.findViewById(R.id.cleanView);
        assertEquals("75%", ((TextView) ram.findViewById(R.id.usersize)).getText().toString());
        // The ring must reach 75. Waiting with until() covers its progress being applied over
        // time.
        until(() -> ring.getProgress() == 75);
        assertEquals("80%", ((TextView) rom.findViewById(R.id.usersize)).getText().toString());

        // With 2 of 4 GiB free, usage drops to 50%. Clicking the ring must kill the other app's
        // background processes. After two seconds the text must read 50%, and the ring must reach
        // 50.
        memory.availMem = 2L << 30;
        activityManager.setMemoryInfo(memory);
        ring.performClick();
        until(() -> "com.other.app".equals(activityManager.getBackgroundPackage()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("50%", ((TextView) ram.findViewById(R.id.usersize)).getText().toString());
        until(() -> ring.getProgress() == 50);
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.romlayout));
        assertEquals("InternalStorageActivity", screen(next(main)));
        click(main.findViewById(R.id.ramlayout));
        assertEquals("CleanProcessActivity", screen(next(main)));
        String[] expected = {"WiFiTransferActivity", "AppManagerActivity", "FileManagerActivity",
                "DeviceInfoActivity", "AutoStartManagerActivity", "ScanDeviceActivity"};
        int[] cards = {R.id.cardView2, R.id.cardView3};
        int[] entries = {R.id.textView1, R.id.textView2, R.id.textView3};
        for (int c = 0; c < cards.length; c++) {
            for (int e = 0; e < entries.length; e++) {
                click(main.findViewById(cards[c]).findViewById(entries[e]));
                // Entry e of card c maps to expected[c * 3 + e]. For example, card index 1 with
                // entry index 2 is expected[5], ScanDeviceActivity.
                assertEquals(expected[c * 3 + e], screen(next(main)));
            }
        }
    }

    @Test
    public void toolTilesOpenTheirTools() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second fragment's list holds two sections, each with its own nested tile list. Every
        // tile opens, in order, the screen listed for it.
        RecyclerView sections = main.mFragmentList.get(1).getView().findViewById(R.id.recyclerView);
        String[][] expected = {
                {"NotePadActivity", "ScreenShotActivity", "ScanQRActivity", "InputQRTextActivity", "LightActivity", "MagnifierActivity"},
                {"CompassActivity", "StopwatchActivity", "NoiseTestActivity", "RulerActivity", "CalculatorActivity", "AngleActivity"}};
        assertEquals(2, sections.getAdapter().getItemCount());
        for (int s = 0; s < expected.length; s++) {
            RecyclerView tiles = sections.findViewHolderForAdapterPosition(s).itemView.findViewById(R.id.recyclerView);
            assertEquals(expected[s].length, tiles.getAdapter().getItemCount());
            for (int t = 0; t < expected[s].length; t++) {
                click(tiles.findViewHolderForAdapterPosition(t).itemView);
                assertEquals(expected[s][t], screen(next(main)));
            }
        }
    }
}
