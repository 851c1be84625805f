/*
 * Builds one AutoStartInfo per app with boot-completed receivers, grouping each matching receiver
 * under its package; the LinkedHashMap keeps packages in first-seen order and lets later receivers
 * join an existing entry.
 */
package com.jalvonex.universaltools.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.jalvonex.universaltools.bean.AutoStartInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps that start at boot.
 */
public class BootStartUtils {

    /**
     * One entry per app with receivers of BOOT_COMPLETED, disabled ones included; an entry is
     * enabled while any of its receivers is.
     */
    public static List<AutoStartInfo> fetchAutoApps(Context context) {
        PackageManager pm = context.getPackageManager();
        // MATCH_DISABLED_COMPONENTS keeps switched-off receivers, so an app whose boot start was
        // turned off still appears, with enable false.
        List<ResolveInfo> resolveInfos = pm.queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED),
                PackageManager.MATCH_DISABLED_COMPONENTS);
        Map<String, AutoStartInfo> apps = new LinkedHashMap<>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            ActivityInfo receiver = resolveInfo.activityInfo;
            ComponentName component = new ComponentName(receiver.packageName, receiver.name);
            AutoStartInfo info = apps.get(receiver.packageName);
            if (info == null) {
                ApplicationInfo app = receiver.applicationInfo;
                // Each entry starts disabled (last argument) with an empty receiver list;
                // FLAG_SYSTEM marks apps from the system image.
                info = new AutoStartInfo(app.loadLabel(pm).toString(), app.loadIcon(pm), receiver.packageName,
                        new ArrayList<>(), (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0, false);
                apps.put(receiver.packageName, info);
            }
            info.getReceivers().add(component);
            int state = pm.getComponentEnabledSetting(component);
            // ENABLED counts, DEFAULT falls back to the manifest's enabled attribute, disabled
            // states count as off; the flag is only ever set true, so one live receiver enables
            // the app.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    || (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && receiver.enabled)) {
                info.setEnable(true);
            }
        }
        return new ArrayList<>(apps.values());
    }
}
