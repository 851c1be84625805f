package com.jalvonex.universaltools.utils;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * Keeps the media index in step with the files: a delete removes the file (a folder with all it
 * holds) and its rows; an update registers a new file or folder.
 */
public class MediaStoreUtils {

    public static void deletePhoto(Context context, String path) {
        delete(context, new File(path));
    }

    public static void deleteMusic(Context context, String path) {
        delete(context, new File(path));
    }

    public static void deleteVideo(Context context, String path) {
        delete(context, new File(path));
    }

    public static void deleteDoc(Context context, String path) {
        delete(context, new File(path));
    }

    /**
     * The files table holds every indexed file, images, audio and video included.
     */
    private static void delete(Context context, File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(context, child);
        }
        file.delete();
        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
    }

    public static void updateMediaStore(Context context, String path) {
        if (path == null) return;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    }
}
