/*
 * Counts files in MediaStore's external collections. Images, audio and video are counted as the
 * row counts of their cursors. Documents, install packages and archives are counted by classifying
 * each path in the Files collection with FileUtils.getFileType. Each method closes its cursor in
 * finally and returns 0 on a null cursor or any exception; for the document counts it returns null
 * instead.
 */
package com.jalvonex.universaltools.filemanager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.jalvonex.universaltools.utils.FileUtils;

/**
 * @description:文件分类帮助类
 */
public class CategoryFileHelp {
    /**
     * 上下文
     */
    public Context mContext;
    /**
     * 内容解析者
     */
    public ContentResolver mContentResolver;

    /**
     * The resolver is taken once here and used by every query below.
     */
    public CategoryFileHelp(Context context) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
    }

    /**
     * @return:获取所有图片个数
     */
    public int getImageCount() {
        Cursor cursor = null;
        try {
            // No projection, selection or sort is given, because only the number of rows is used.
            cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            // ContentResolver.query can return null, which is reported as zero images.
            if (cursor == null) {
                return 0;
            }
            return cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }


    /**
     * @return:获取所有音乐个数
     */
    public int getMusicCount() {
        Cursor cursor = null;
        try {
            // The sort order has no effect on the count; the null check and the fallback of 0 work
            // as in getImageCount.
            cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
            if (cursor == null) {
                return 0;
            }
            return cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * @return:获取所有视频个数
     */
    public int getVideoCount() {
        Cursor c = null;
        try {
            // Counts video rows in the same way; a null cursor or an exception gives 0.
            c = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    MediaStore.Video.Media.DEFAULT_SORT_ORDER);
            if (c == null) {
                return 0;
            }
            return c.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return 0;
    }

    /**
     * @return:获取文档个数
     */
    public int[] getDocumentCount() {
        Cursor c = null;
        try {
            // Only the DATA column is read; the _ID and SIZE columns in the projection go unused.
            c = mContentResolver.query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE},
                    null, null, null);

            // The column index is looked up once, outside the row loop.
            int dataIndex = c.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int docCount = 0;
            int apkCount = 0;
            int zipCount = 0;
            while (c.moveToNext()) {
                String path = c.getString(dataIndex);
                // FileUtils.getFileType：0、3、4 为文档，1 为安装包，2 为压缩包
                int type = FileUtils.getFileType(path);
                if (type == 0 || type == 3 || type == 4) {
                    docCount += 1;
                } else if (type == 1) {
                    apkCount += 1;
                } else if (type == 2) {
                    zipCount += 1;
                }
            }
            // Order is documents, install packages, archives. Example: paths typed 0, 3, 1, 2, 2
            // give {2, 1, 2}; other types are not counted.
            return new int[]{docCount, apkCount, zipCount};

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Reached only after an exception, so null, unlike an all-zero array, means the counting
        // failed.
        return null;
    }
}
