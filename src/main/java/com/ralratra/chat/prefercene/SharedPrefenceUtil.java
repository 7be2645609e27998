package com.ralratra.chat.prefercene;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralratra.chat.EIMInit;

/**
 * The module's preferences (file eim_sp), on the context EIMInit.init keeps. A missing string
 * reads as "", a missing flag as false, a missing number as 0.
 */
public class SharedPrefenceUtil {
    private static SharedPreferences sp() {
        return EIMInit.context.getSharedPreferences("eim_sp", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static long getLong(String key) {
        return sp().getLong(key, 0);
    }
}
