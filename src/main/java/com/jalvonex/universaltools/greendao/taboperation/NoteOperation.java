/*
 * Stores notepad notes as rows of a single table. Each public method builds its own helper and
 * database, does one insert, update or query, and closes them again with try-with-resources, so no
 * connection is kept between calls. toValues maps a NoteBean onto all three columns and is shared
 * by insert and update.
 */
package com.jalvonex.universaltools.greendao.taboperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvonex.universaltools.bean.NoteBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes of the notepad, kept in the SQLite database notes.db, one row per note keyed by its
 * id.
 */
public class NoteOperation {

    private static final String TABLE = "note";

    public static void insertNoteBean(Context context, NoteBean bean) {
        try (SQLiteDatabase db = new NoteDbHelper(context).getWritableDatabase()) {
            // The bean's own id becomes the primary key, so inserting an id that already exists
            // leaves the old row in place, and SQLiteDatabase.insert returns -1 instead of
            // throwing.
            db.insert(TABLE, null, toValues(bean));
        }
    }

    public static void updateNoteBean(Context context, NoteBean bean) {
        try (SQLiteDatabase db = new NoteDbHelper(context).getWritableDatabase()) {
            // This overwrites content and createTime of the row that has the bean's id; if no such
            // row exists, nothing changes.
            db.update(TABLE, toValues(bean), "id = ?", new String[]{String.valueOf(bean.id)});
        }
    }

    /**
     * All notes, the last saved first ("yyyy-MM-dd HH:mm" sorts by time; within a minute the
     * newer note comes first).
     */
    public static List<NoteBean> queryAllNoteBean(Context context) {
        List<NoteBean> list = new ArrayList<>();
        try (SQLiteDatabase db = new NoteDbHelper(context).getReadableDatabase();
             Cursor cursor = db.query(TABLE, null, null, null, null, null, "createTime DESC, id DESC")) {
            while (cursor.moveToNext()) {
                NoteBean bean = new NoteBean();
                // Columns are found by name because the query passes a null column list.
                bean.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                bean.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                bean.createTime = cursor.getString(cursor.getColumnIndexOrThrow("createTime"));
                list.add(bean);
            }
        }
        return list;
    }

    private static ContentValues toValues(NoteBean bean) {
        ContentValues values = new ContentValues();
        values.put("id", bean.id);
        values.put("content", bean.content);
        values.put("createTime", bean.createTime);
        return values;
    }

    private static class NoteDbHelper extends SQLiteOpenHelper {

        NoteDbHelper(Context context) {
            // Using the application context means the helper holds no reference to an activity.
            super(context.getApplicationContext(), "notes.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, content TEXT, createTime TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
