/*
 * Shows toasts through Toast.makeText, with the display length chosen by the method name; each int
 * overload takes a string resource id in place of the text.
 */
package com.jalvonex.universaltools.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts from a string resource or a text.
 */
public class ToastUtils {

    public static void showShort(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * A long toast placed by gravity and offsets.
     */
    public static void showLong(Context context, CharSequence text, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        // The gravity comes from android.view.Gravity, and the offsets are in pixels, moving the
        // toast away from the edge that the gravity picks.
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
