/*
 * main runs Start through JUnitCore so that it gets Robolectric's Android environment. main hands
 * the picture path over in a system property, since a JUnit test takes no arguments. start first
 * sets up the host: the media provider, the weather API address, the machine's memory and disk,
 * and the granted permissions. It then builds the launcher activity and advances the main looper's
 * clock until the splash starts its successor. Finally it builds that successor and waits for its
 * loading to end before printing and drawing the screen.
 */
package com.jalvonex.universaltools;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.jalvonex.universaltools.retrofit.HttpRequestManager;
import com.jalvonex.universaltools.testutil.Ui;

import heweather.WeatherApiServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric (not a test): launches the manifest's launcher activity
 * as a user who grants its permissions would, lets the splash hand over to MainActivity, prints
 * the texts on the main screen and saves a PNG picture of it to the path given as argument.
 * The host's media index and the weather API are their stand-ins in stubs/.
 * Run: mvn -B -q test-compile exec:exec
 */
public class AppRunner {

    private static final String PICTURE_PROPERTY = "universaltools.picture";

    public static void main(String[] args) {
        // Without an argument, the picture goes to main-screen.png in the working directory.
        System.setProperty(PICTURE_PROPERTY, args.length > 0 ? args[0] : "main-screen.png");
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the run had no failures, so a calling script can check
        // it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Start {

        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
            WeatherApiServer weatherApi = WeatherApiServer.start();
            // Set before any activity is built, so the value is in place whenever the app reads
            // this property.
            System.setProperty(HttpRequestManager.BASE_URL_PROPERTY, weatherApi.getBaseUrl());
            useHostMemoryAndDisk(app);
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher activity is taken from the manifest's launch intent and built with that
            // intent; setup takes it through create, start and resume.
            Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            System.out.println("Started " + splash.getClass().getSimpleName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Robolectric records a started activity instead of starting it, so the splash's
            // successor is built by hand from the intent it recorded.
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            System.out.println("Splash handed over to " + main.getClass().getSimpleName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // The three seconds run delayed main-thread work, and until keeps idling until the
            // progress bar is gone, which is when background loading has handed its result back.
            Ui.until(() -> main.findViewById(R.id.progressbar).getVisibility() == View.GONE);

            View screen = main.getWindow().getDecorView();
            System.out.println("Texts on screen:");
            printTexts(screen);
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            String path = System.getProperty(PICTURE_PROPERTY);
            try (OutputStream out = new FileOutputStream(path)) {
                // PNG is lossless, so the quality of 100 is ignored.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the main screen: " + path);
            weatherApi.stop();
        }

        /** The device's memory and storage are this machine's (/proc/meminfo gives KB). */
        private static void useHostMemoryAndDisk(Application app) throws Exception {
            File disk = new File("/");
            int block = 4096;
            // The sizes are given as counts of 4096-byte blocks; for example, a 100 GiB disk gives
            // 26214400 blocks.
            ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / block),
                    (int) (disk.getFreeSpace() / block), (int) (disk.getUsableSpace() / block));
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
                // A line reads like "MemTotal: 16384 kB", so parts[1] holds the number, and 16384
                // becomes 16777216 bytes.
                String[] parts = line.split("\\s+");
                if (parts[0].equals("MemTotal:")) memory.totalMem = Long.parseLong(parts[1]) * 1024;
                if (parts[0].equals("MemAvailable:")) memory.availMem = Long.parseLong(parts[1]) * 1024;
            }
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        }

        private static void printTexts(View view) {
            // Hidden views and views with no part on screen are skipped together with their
            // children, so only texts a user could see are printed.
            if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
