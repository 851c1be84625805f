package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Files.FileColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Stand-in for Android's media provider (authority "media"), a part of the host that Robolectric
 * lacks. When it is created it indexes the files under external storage; it answers queries of
 * the external Files, Images, Audio and Video tables (and Video.Thumbnails) with the usual
 * columns, applies deletes, and takes inserts: a row whose _data is a file is filled in from that
 * file, a folder's files are indexed. Images, Audio and Video are the Files rows of media_type 1,
 * 2 and 3. Write the files first, then register it:
 *
 *     Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
 */
public class MediaProvider extends ContentProvider {

    /** By the index in this list: 0 all files, 1 images, 2 audio, 3 video (their media_type), 4 thumbnails. */
    private static final String[] PATHS = {"file", "images/media", "audio/media", "video/media", "video/thumbnails"};
    private static final String FILES = "files";
    private static final String THUMBNAILS = "thumbnails";

    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        mDatabase.execSQL("CREATE TABLE " + FILES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE ON CONFLICT REPLACE,"
                + " _display_name TEXT, title TEXT, title_key TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " datetaken INTEGER, mime_type TEXT, media_type INTEGER, duration INTEGER, resolution TEXT, album TEXT, artist TEXT)");
        mDatabase.execSQL("CREATE TABLE " + THUMBNAILS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, video_id INTEGER, kind INTEGER)");
        scan(Environment.getExternalStorageDirectory());
        return true;
    }

    private static int kind(Uri uri) {
        // content://media/<volume>/<path>[/<id>]
        String path = TextUtils.join("/", uri.getPathSegments().subList(1, uri.getPathSegments().size()));
        for (int i = 0; i < PATHS.length; i++) {
            if (path.equals(PATHS[i]) || path.matches(PATHS[i] + "/\\d+")) return i;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private static String table(Uri uri) {
        return kind(uri) == 4 ? THUMBNAILS : FILES;
    }

    /** The rows the URI names, and those of them that the selection picks. */
    private static String where(Uri uri, String selection) {
        int kind = kind(uri);
        String where = kind >= 1 && kind <= 3 ? "media_type=" + kind : null;
        if (uri.getLastPathSegment().matches("\\d+")) where = and(where, "_id=" + ContentUris.parseId(uri));
        return and(where, selection);
    }

    private static String and(String a, String b) {
        if (TextUtils.isEmpty(a)) return b;
        return TextUtils.isEmpty(b) ? a : "(" + a + ") AND (" + b + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDatabase.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDatabase.delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDatabase.update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int kind = kind(uri);
        if (kind == 4) return ContentUris.withAppendedId(uri, mDatabase.insert(THUMBNAILS, null, values));
        File file = new File(values.getAsString("_data"));
        if (file.isDirectory()) {
            scan(file);
            return uri;
        }
        ContentValues row = describe(file);
        if (kind != 0) row.put("media_type", kind);
        row.putAll(values);
        return ContentUris.withAppendedId(uri, mDatabase.insert(FILES, null, row));
    }

    private void scan(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) scan(child);
        } else if (file.isFile()) {
            mDatabase.insert(FILES, null, describe(file));
        }
    }

    /** The row of a file, as a media scanner reads it. */
    private static ContentValues describe(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String title = dot > 0 ? name.substring(0, dot) : name;
        String mimeType = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        int mediaType = mimeType == null ? FileColumns.MEDIA_TYPE_NONE
                : mimeType.startsWith("image/") ? FileColumns.MEDIA_TYPE_IMAGE
                : mimeType.startsWith("audio/") ? FileColumns.MEDIA_TYPE_AUDIO
                : mimeType.startsWith("video/") ? FileColumns.MEDIA_TYPE_VIDEO : FileColumns.MEDIA_TYPE_NONE;
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("title", title);
        row.put("title_key", title.toLowerCase(Locale.ROOT));
        row.put("_size", file.length());
        row.put("date_added", System.currentTimeMillis() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("datetaken", file.lastModified());
        row.put("mime_type", mimeType);
        row.put("media_type", mediaType);
        if (mediaType == FileColumns.MEDIA_TYPE_IMAGE) {
            readExif(file, row);
        } else if (mediaType != FileColumns.MEDIA_TYPE_NONE) {
            readMetadata(file, row);
        }
        return row;
    }

    private static void readExif(File file, ContentValues row) {
        try {
            String taken = new ExifInterface(file.getAbsolutePath()).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (taken != null) {
                row.put("datetaken", new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(taken).getTime());
            }
        } catch (Exception e) {
            // No readable EXIF: the file's time stands.
        }
    }

    private static void readMetadata(File file, ContentValues row) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            row.put("duration", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            row.put("artist", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            row.put("album", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (width != null && height != null) row.put("resolution", width + "x" + height);
        } catch (RuntimeException e) {
            // Not a media file the platform can read: the columns stay empty.
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // Nothing to release.
            }
        }
    }

    /** No caller asks: the types are in the mime_type column. */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
