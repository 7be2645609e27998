package com.ralratra.chat.utils;

import android.util.Log;

/**
 * The module's log, printed under the tag EIM while LOGGING_ENABLED is on (EIMConfig.isEnableLog).
 */
public class LogUtil {
    private static final String TAG = "EIM";
    public static boolean LOGGING_ENABLED = false;

    public static void e(String msg) {
        if (LOGGING_ENABLED) Log.e(TAG, msg);
    }

    public static void i(String msg) {
        if (LOGGING_ENABLED) Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (LOGGING_ENABLED) Log.d(TAG, msg);
    }
}
