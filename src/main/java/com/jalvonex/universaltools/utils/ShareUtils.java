package com.jalvonex.universaltools.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Hands content to the apps that can send it, through the system's chooser.
 */
public class ShareUtils {

    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
