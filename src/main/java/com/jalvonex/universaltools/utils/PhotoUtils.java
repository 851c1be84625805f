package com.jalvonex.universaltools.utils;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

/**
 * Registers a new image with the media index, so galleries and the image folders show it.
 */
public class PhotoUtils {

    public static void RefreshPhoto(Context context, String path) {
        if (path == null) return;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, OpenFileUtil.getMimeType(path));
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
