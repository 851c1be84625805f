/*
 * Static helpers for this app's version name, the device's language, the system details screen of
 * a package, vibration and stack-trace text; none keeps state between calls.
 */
package com.jalvonex.universaltools.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * About this app and the system's app screens.
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package data; only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The language of the device's locale, as "zh" or "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Opens the system's details screen for the package.
     */
    public static void startAppInfoActivity(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        // Needed when the context is not an activity, since starting an activity from outside one
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Without a vibrator service the call silently does nothing.
        if (vibrator != null) vibrator.vibrate(milliseconds);
    }

    public static void vibrateGently(Context context) {
        vibrate(context, 50L);
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
