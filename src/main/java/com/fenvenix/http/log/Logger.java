package com.fenvenix.http.log;

import android.util.Log;

import com.fenvenix.http.SystemConstants;

/**
 * The HTTP library's log, printed under SystemConstants.TAG_LOG while IS_LOG_DEBUG is on.
 */
public class Logger {

    public static void log(String message) {
        if (SystemConstants.IS_LOG_DEBUG) Log.d(SystemConstants.TAG_LOG, message);
    }

    public static void e(String message) {
        if (SystemConstants.IS_LOG_DEBUG) Log.e(SystemConstants.TAG_LOG, message);
    }
}
