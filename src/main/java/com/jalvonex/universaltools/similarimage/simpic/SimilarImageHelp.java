/*
 * Scans the device's external image store for JPEG and PNG entries and turns each usable row into
 * a BitmapBO with its path, size, id, a time value and a checked flag. It sorts the list by that
 * time, oldest first, and hands it with the caller's callback to the instance returned by
 * JunkSimUtil.getInstance. The constructor only caches the content resolver. junkSimUtil is
 * assigned only when a scan finds at least one image, so destroy has nothing to release before
 * that.
 */
package com.jalvonex.universaltools.similarimage.simpic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimilarImageHelp {
    private Context mContext;
    private ContentResolver mContentResolver;
    /**
     * Rebuilt on every scan, so results from an earlier scan never mix with the current one.
     */
    private List<BitmapBO> bitmapBOs = new ArrayList<>();
    private JunkSimUtil junkSimUtil;

    public static final Uri PIC_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public SimilarImageHelp(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        bitmapBOs = new ArrayList<>();
        mContentResolver = mContext.getContentResolver();
    }

    /**
     * Does nothing unless a scan has created junkSimUtil.
     */
    public void destroy() {
        if (junkSimUtil != null) {
            junkSimUtil.destory();
        }
    }

    /**
     * 启动图片相似扫描
     *
     * @param callback 扫描结果回调
     */
    public void startScanSimialarImage(JunkSimUtil.Callback callback) {
        // Cleared first so that calling the scan twice does not duplicate entries.
        bitmapBOs.clear();
        Cursor cursor = null;
        try {
            // Matches either MIME type. The DATE_TAKEN ordering is later replaced by the sort on
            // the SimPicUtil time.
            cursor = mContentResolver.query(PIC_URI, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_TAKEN);
            while (cursor.moveToNext()) {
                // 获取图片的路径
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                long size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)); // 大小
                long photoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)); // 原图id
                long time = SimPicUtil.getStrTime(path);
                // Rows whose derived time is 0 or whose path is null are dropped and never reach
                // the similarity scan.
                if (0 != time && path != null) {
                    BitmapBO bitmapBO = new BitmapBO();
                    bitmapBO.setTime(time);
                    bitmapBO.setSize(size);
                    bitmapBO.setFilePath(path);
                    bitmapBO.setId(photoId);
                    // Every collected image starts out checked.
                    bitmapBO.setChecked(true);
                    bitmapBOs.add(bitmapBO);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // With no usable images, no listener is added and the callback is never handed to
        // JunkSimUtil.
        if (bitmapBOs.size() > 0) {
            //按照时间的正序排列
            Collections.sort(bitmapBOs, (lhs, rhs) -> {
                // Long.compare avoids the overflow that subtracting two longs could cause; times
                // 300, 100, 200 come out as 100, 200, 300.
                return Long.compare(lhs.getTime(), rhs.getTime());
            });

            junkSimUtil = JunkSimUtil.getInstance(mContext);
            // The callback is registered before doFindSimPic runs.
            junkSimUtil.addListener(callback);
            junkSimUtil.doFindSimPic(bitmapBOs);
        }
    }
}
