/*
 * Wraps one private SharedPreferences file, fetched from the application instance on every call,
 * with static string, boolean and int accessors. A missing key reads as an empty string or false.
 * Writes use apply, so the new value is visible to reads at once while the disk write happens
 * later.
 */
package com.valralix.slps.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.valralix.slps.ATSApp;

/**
 * The app's stored settings, kept in one SharedPreferences file reached through ATSApp.
 */
public class Shared {

    private static SharedPreferences prefs() {
        return ATSApp.getInstance().getSharedPreferences("slps", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setnoficationcount(Context context, String key, int count) {
        prefs().edit().putInt(key, count).apply();
    }
}
