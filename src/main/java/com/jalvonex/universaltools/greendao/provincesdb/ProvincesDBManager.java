/*
 * Keeps one shared SQLite connection to provinces.db, opened by openDatabase on demand and
 * released by closeDatabase. The static loaders read from whatever connection they are given:
 * provinces in the order they appear in the resource, and a province's cities in their order on
 * its line. When the database file does not exist yet, the helper creates both tables and fills
 * them from the raw text. Each city is linked to its province through ProID, which equals the
 * province's ProSort.
 */
package com.jalvonex.universaltools.greendao.provincesdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.application.MyApplication;
import com.jalvonex.universaltools.bean.City;
import com.jalvonex.universaltools.bean.Province;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The database of China's provinces and their cities. It is made on first open from res/raw/provinces,
 * whose lines each hold a province and then its cities, separated by spaces.
 */
public class ProvincesDBManager {

    private static final String DB_NAME = "provinces.db";
    /**
     * Created eagerly as the single instance, so every caller of getInstance shares the connection
     * it holds.
     */
    private static final ProvincesDBManager INSTANCE = new ProvincesDBManager();
    private SQLiteDatabase mDatabase;

    public static ProvincesDBManager getInstance() {
        return INSTANCE;
    }

    public synchronized void openDatabase() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            // A connection that was never opened, or has been closed, is replaced by a fresh one
            // from the helper, which builds the tables if the file is missing.
            mDatabase = new OpenHelper(MyApplication.getApplication()).getWritableDatabase();
        }
    }

    public SQLiteDatabase getDatabase() {
        // This is null until openDatabase runs, and null again after closeDatabase.
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
    }

    public static List<Province> loadProvinces(SQLiteDatabase db) {
        List<Province> list = new ArrayList<>();
        // ProSort is the 1-based position of the province in the resource, so ordering by it gives
        // file order; try-with-resources closes the cursor even when reading throws.
        try (Cursor cursor = db.rawQuery("SELECT ProSort, ProName FROM T_Province ORDER BY ProSort", null)) {
            while (cursor.moveToNext()) {
                list.add(new Province(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return list;
    }

    public static List<City> loadCities(SQLiteDatabase db, int proID) {
        List<City> list = new ArrayList<>();
        // proID is a province's ProSort.
        try (Cursor cursor = db.rawQuery("SELECT CityName FROM T_City WHERE ProID = ? ORDER BY CitySort",
                new String[]{String.valueOf(proID)})) {
            while (cursor.moveToNext()) {
                list.add(new City(cursor.getString(0)));
            }
        }
        return list;
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        private final Context mContext;

        OpenHelper(Context context) {
            super(context, DB_NAME, null, 1);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE T_Province (ProSort INTEGER PRIMARY KEY, ProName TEXT)");
            db.execSQL("CREATE TABLE T_City (CitySort INTEGER, CityName TEXT, ProID INTEGER)");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    mContext.getResources().openRawResource(R.raw.provinces), "UTF-8"))) {
                int proSort = 0;
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] names = line.trim().split("\\s+");
                    // A blank line trims to "", which splits into a single empty name; it is
                    // skipped without using up a province number.
                    if (names[0].isEmpty()) continue;
                    proSort++;
                    db.execSQL("INSERT INTO T_Province (ProSort, ProName) VALUES (?, ?)", new Object[]{proSort, names[0]});
                    // Example: if the first non-blank line is "A B C", the code stores province 1
                    // named A, city B with CitySort 1 and city C with CitySort 2, and both cities
                    // get ProID 1.
                    for (int i = 1; i < names.length; i++) {
                        db.execSQL("INSERT INTO T_City (CitySort, CityName, ProID) VALUES (?, ?, ?)",
                                new Object[]{i, names[i], proSort});
                    }
                }
            } catch (IOException e) {
                // SQLiteOpenHelper runs onCreate inside a transaction, so this exception rolls
                // back the partly filled tables and the next open tries again.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
