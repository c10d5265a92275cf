/*
 * Static helpers over one private SharedPreferences file named "app_config", which AdConstants
 * uses for all its persisted ad state. Each put returns the result of commit(), which writes
 * synchronously on the calling thread and reports success as a boolean. The two-argument getters
 * supply fixed defaults: null for strings, -1 for int and long, -1f for float and false for
 * boolean. A stored -1 therefore cannot be told apart from a missing key.
 */
package com.elvitro.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    /**
     * Throwing here blocks instantiation even through reflection, since the class holds only
     * static helpers.
     */
    private SPUtils() {
        throw new UnsupportedOperationException("SPUtils failed...");
    }

    public static boolean putString(final Context context,
                                    final String key,
                                    final String value) {
        // commit blocks until the write finishes, so a call from the main thread does disk I/O on
        // that thread.
        return getSP(context).edit().putString(key, value).commit();
    }


    public static String getString(final Context context, final String key) {
        return getString(context, key, null);
    }

    public static String getString(final Context context,
                                   final String key,
                                   final String defaultValue) {
        return getSP(context).getString(key, defaultValue);
    }

    public static boolean putInt(final Context context,
                                 final String key,
                                 final int value) {
        return getSP(context).edit().putInt(key, value).commit();
    }


    public static int getInt(final Context context, final String key) {
        return getInt(context, key, -1);
    }

    public static int getInt(final Context context,
                             final String key,
                             final int defaultValue) {
        // If the key was stored with another type, such as a string, this throws
        // ClassCastException instead of returning the default.
        return getSP(context).getInt(key, defaultValue);
    }


    public static boolean putLong(final Context context,
                                  final String key,
                                  final long value) {
        return getSP(context).edit().putLong(key, value).commit();
    }


    public static long getLong(final Context context, final String key) {
        return getLong(context, key, -1L);
    }

    public static long getLong(final Context context,
                               final String key,
                               final long defaultValue) {
        return getSP(context).getLong(key, defaultValue);
    }


    public static boolean putFloat(final Context context,
                                   final String key,
                                   final float value) {
        return getSP(context).edit().putFloat(key, value).commit();
    }


    public static float getFloat(final Context context, final String key) {
        return getFloat(context, key, -1f);
    }

    public static float getFloat(final Context context,
                                 final String key,
                                 final float defaultValue) {
        return getSP(context).getFloat(key, defaultValue);
    }


    public static boolean putBoolean(final Context context,
                                     final String key,
                                     final boolean value) {
        return getSP(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(final Context context, final String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(final Context context,
                                     final String key,
                                     final boolean defaultValue) {
        return getSP(context).getBoolean(key, defaultValue);
    }


    private static SharedPreferences getSP(final Context context) {
        // The file is looked up on every call. The platform caches the instance per file name, so
        // repeated lookups return the same object and see each other's writes.
        return context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }
}
