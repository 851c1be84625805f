/*
 * Reads and writes string, boolean and int values in the app's default SharedPreferences; most
 * methods reach it through MyApplication's application object, and the string save alone takes a
 * Context. Writes use apply, updating memory at once and disk later.
 */
package com.jalvonex.universaltools.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvonex.universaltools.application.MyApplication;

/**
 * Values kept in the app's default shared preferences.
 */
public class PreferenceUtils {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getStringFromSharedPreferences(String key, String defValue) {
        return getPreferences(MyApplication.getApplication()).getString(key, defValue);
    }

    public static void saveStringToDefaultPreference(Context context, String key, String value) {
        // apply returns before the disk write ends, yet a read right after already sees the new
        // value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void saveBooleanToDefaultPreference(String key, boolean value) {
        getPreferences(MyApplication.getApplication()).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanFromSharedPreferences(String key, boolean defValue) {
        return getPreferences(MyApplication.getApplication()).getBoolean(key, defValue);
    }

    public static int getIntFromSharedPreferences(String key, int defValue) {
        // A key stored as another type throws ClassCastException instead of returning the default.
        return getPreferences(MyApplication.getApplication()).getInt(key, defValue);
    }

    public static void saveIntToDefaultPreference(String key, int value) {
        getPreferences(MyApplication.getApplication()).edit().putInt(key, value).apply();
    }
}
