/*
 * Puts a text on the system clipboard as a plain-text clip, through the clipboard service of the
 * given context.
 */
package com.jalvonex.universaltools.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Text helpers.
 */
public class StringUtils {

    /**
     * Puts the text on the clipboard.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" only describes the clip; apps that paste get the string itself.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
