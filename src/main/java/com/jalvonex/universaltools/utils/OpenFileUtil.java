/*
 * Opens a file by wrapping it in a content URI from the app's file provider and sending a view
 * intent typed by its extension; when no app can handle it, a short toast says so.
 */
package com.jalvonex.universaltools.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.provider.ShareFileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Opens a file in the app the system picks for its type.
 */
public class OpenFileUtil {

    /**
     * The file's MIME type from its extension, or any type when unknown.
     */
    public static String getMimeType(String path) {
        String name = new File(path).getName();
        // A name without a dot gets the wildcard type; "backup.TAR.GZ" looks up "gz".
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }

    public static void openFile(Context context, String path) {
        File file = new File(path);
        Uri uri = ShareFileProvider.getUriForFile(context, context.getPackageName() + ".mFileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows a non-activity context; the read grant lets the receiving app open the
        // content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, getMimeType(path));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort(context, R.string.no_app_to_open);
        }
    }
}
