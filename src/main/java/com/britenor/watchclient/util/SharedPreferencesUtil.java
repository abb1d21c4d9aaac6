/*
 * Reads and writes string, boolean and int settings through overloads chosen by the value type,
 * all against the same private preference file.
 */
package com.britenor.watchclient.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置，全部保存在一个文件 "config" 中
 */
public class SharedPreferencesUtil {
    private static SharedPreferences sp(Context context) {
        // Looked up on every call; MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right afterwards already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void putValue(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static String getValue(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        // A key must be read with the type it was written with; reading a string-valued key as
        // boolean or int throws ClassCastException.
        return sp(context).getBoolean(key, defValue);
    }

    public static int getValue(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }
}
