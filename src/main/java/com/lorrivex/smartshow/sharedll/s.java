/*
 * Static helpers that read and write the app's default SharedPreferences through the inherited
 * application, using commit so each write is stored before the call returns.
 */
package com.lorrivex.smartshow.sharedll;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Short name of Share, plus the static settings store used where no ShareContext is at hand. It uses the
 * same preferences and the same formats as ShareContext's readX/saveX (booleans as int 1/0).
 */
public class s extends Share {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    public static void saveStr(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static void saveBool(String key, boolean value) {
        // Booleans are stored as the ints 1 and 0, so they share keys with code that reads them as
        // ints.
        prefs().edit().putInt(key, value ? 1 : 0).commit();
    }

    public static void saveLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public static String readStr(String key, String def) {
        return prefs().getString(key, def);
    }

    public static boolean readBool(String key, boolean def) {
        // Only a stored 1 reads as true; any other int reads false, and the default applies only
        // when the key is missing.
        return prefs().getInt(key, def ? 1 : 0) == 1;
    }
}
