/*
 * Reports total and available memory in kilobytes from a freshly filled
 * ActivityManager.MemoryInfo, and asks the system to kill background processes of every package in
 * the running process list except this app's.
 */
package com.jalvonex.universaltools.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.jalvonex.universaltools.application.MyApplication;

import java.util.List;

/**
 * The device's memory, in KB, and freeing it by stopping background apps.
 */
public class RamUtils {

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getTotalRamSize() {
        // totalMem is in bytes; 4294967296 bytes divided by 1024 gives 4194304 KB.
        return getMemoryInfo(MyApplication.getApplication()).totalMem / 1024;
    }

    public static long getAvailRamSize(Context context) {
        return getMemoryInfo(context).availMem / 1024;
    }

    /**
     * Stops the running apps other than this one (ActivityManager.killBackgroundProcesses).
     */
    public static void cleanMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // With no process list there is nothing to clean.
        if (processes == null) return;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pkgList == null) continue;
            for (String packageName : process.pkgList) {
                // A process can host several packages; each is killed by name except this app's
                // own, so the caller keeps running.
                if (!packageName.equals(context.getPackageName())) {
                    manager.killBackgroundProcesses(packageName);
                }
            }
        }
    }
}
