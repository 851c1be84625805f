/*
 * Reports whether this app currently holds a runtime permission, comparing the support library's
 * self-check with PERMISSION_GRANTED.
 */
package com.jalvonex.universaltools.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Whether the app holds a runtime permission.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
