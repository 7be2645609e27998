/*
 * Writes exposure diagnostics to the Android debug log, always, under the caller's tag.
 */
package com.ralsanex.exposure.utils;

import android.util.Log;

public class ExposureLogger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
