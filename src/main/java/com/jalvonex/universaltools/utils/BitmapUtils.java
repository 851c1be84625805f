package com.jalvonex.universaltools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps as JPEG files.
 */
public class BitmapUtils {

    /**
     * Writes the bitmap to path and has the media scanner index it, so galleries show it.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String path) throws IOException {
        saveBitmapNoUpdata(context, bitmap, path);
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Writes the bitmap to path without telling the media scanner.
     */
    public static void saveBitmapNoUpdata(Context context, Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        }
    }
}
