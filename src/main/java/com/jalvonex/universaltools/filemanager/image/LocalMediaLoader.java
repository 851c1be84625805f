/*
 * Lists the indexed files of one media type, grouped by folder, on a background thread. It queries
 * the external files table for each file's path, newest date_modified first, and skips paths whose
 * file is gone. Folders are keyed by their parent's absolute path in insertion order, so a folder
 * sits where its newest file first appears and each folder keeps newest-first order. The finished
 * list is posted to the listener.
 */
package com.jalvonex.universaltools.filemanager.image;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.jalvonex.universaltools.bean.FolderInfo;
import com.jalvonex.universaltools.utils.FileUtils;
import com.jalvonex.universaltools.utils.HandlerUtils;
import com.jalvonex.universaltools.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the indexed files of one media type (MediaStore's media_type, 1 for images) on a worker
 * thread and hands them back on the main thread grouped by folder, newest first.
 */
public class LocalMediaLoader {

    private Context mContext;
    private int mType;

    public interface LocalMediaLoadListener {
        void loadComplete(List<FolderInfo> folders);
    }

    public LocalMediaLoader(Context context, int type) {
        mContext = context;
        mType = type;
    }

    public void loadAllImage(LocalMediaLoadListener listener) {
        ThreadUtils.startThread(() -> {
            Map<String, FolderInfo> folders = new LinkedHashMap<>();
            // Try-with-resources closes the cursor even when a row throws.
            try (Cursor c = mContext.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.MediaColumns.DATA}, MediaStore.Files.FileColumns.MEDIA_TYPE + "=?",
                    new String[]{String.valueOf(mType)}, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
                // A null cursor ends the loop at once and delivers an empty list.
                while (c != null && c.moveToNext()) {
                    File file = new File(c.getString(0));
                    // The index can still hold rows for files already deleted.
                    if (!file.exists()) continue;
                    File parent = file.getParentFile();
                    // Keyed by full path, so two folders with the same name in different places
                    // stay apart. Rows a/1, b/2, a/3 give [a: 1, 3] and [b: 2].
                    FolderInfo folder = folders.get(parent.getAbsolutePath());
                    if (folder == null) {
                        folder = new FolderInfo();
                        folder.name = parent.getName();
                        folder.path = parent.getAbsolutePath();
                        folders.put(folder.path, folder);
                    }
                    folder.images.add(FileUtils.getFileInfoFromFile(file));
                }
            }
            // Copies the values into a list so the listener gets plain list access in folder
            // order.
            List<FolderInfo> list = new ArrayList<>(folders.values());
            HandlerUtils.post(() -> listener.loadComplete(list));
        });
    }
}
