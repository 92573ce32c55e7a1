/*
 * Each call opens the requested preferences file in private mode and reads or writes one key.
 * Writes use apply, so they return before the value reaches disk, while later reads in the same
 * process already see it. Getters return defValue for a missing key.
 */
package com.frame.mhy.taolumodule.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写：boolean 存在指定文件中，int 与 String 存在默认文件中
 */
public class PrefUtil {

    /**
     * Holds every int and String value. A putBoolean call that passes this same file name writes
     * into the same file.
     */
    private static final String DEFAULT_FILE_NAME = "taolu_pref";

    private static SharedPreferences getPref(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        return getPref(context, fileName).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        getPref(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPref(context, DEFAULT_FILE_NAME).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPref(context, DEFAULT_FILE_NAME).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPref(context, DEFAULT_FILE_NAME).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPref(context, DEFAULT_FILE_NAME).edit().putString(key, value).apply();
    }
}
