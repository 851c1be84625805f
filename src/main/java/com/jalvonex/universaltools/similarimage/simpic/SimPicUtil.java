package com.jalvonex.universaltools.similarimage.simpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A picture's time, and its perceptual fingerprint: the 64 bits of an 8 x 8 grey thumbnail, each
 * set where the pixel is at least as bright as the thumbnail's mean. Pictures that look alike
 * differ in few bits.
 */
public class SimPicUtil {

    private static final int THUMB_SIZE = 8;
    /** At most this many of the 64 bits differ between two pictures that look alike. */
    private static final int MAX_DISTANCE = 5;

    /**
     * The time the picture was taken (its EXIF date), else the file's last change, in
     * milliseconds; 0 when unknown.
     */
    public static long getStrTime(String path) {
        if (path == null) {
            return 0;
        }
        try {
            String date = new ExifInterface(path).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (date != null) {
                return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(date).getTime();
            }
        } catch (IOException | ParseException e) {
            // No readable date: the file's time stands.
        }
        return new File(path).lastModified();
    }

    /**
     * The fingerprint, or 0 when the picture cannot be decoded (a decoded one has at least one
     * bit set).
     */
    public static long getFingerprint(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / (THUMB_SIZE * 4));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return 0;
        }
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        int[] grey = new int[THUMB_SIZE * THUMB_SIZE];
        long sum = 0;
        for (int i = 0; i < grey.length; i++) {
            int pixel = thumb.getPixel(i % THUMB_SIZE, i / THUMB_SIZE);
            grey[i] = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
            sum += grey[i];
        }
        long fingerprint = 0;
        for (int i = 0; i < grey.length; i++) {
            if (grey[i] * grey.length >= sum) {
                fingerprint |= 1L << i;
            }
        }
        return fingerprint;
    }

    public static boolean isSimilar(long fingerprint, long other) {
        return fingerprint != 0 && other != 0 && Long.bitCount(fingerprint ^ other) <= MAX_DISTANCE;
    }
}
