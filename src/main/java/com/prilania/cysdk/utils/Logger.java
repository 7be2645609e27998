/*
 * Static logging front end. Each log call writes to Logcat when SdkSettings.debugLogging is on.
 * When fileLogEnabled is on, it also adds the message to logQueue and posts a LogFlushEvent on
 * EventBus. flushToFile appends a message through FileUtils.writeLog to a file named after the
 * DeviceInfo app key and the time this class was loaded.
 */
package com.prilania.cysdk.utils;

import android.util.Log;

import app.event.EventBus;
import app.sdk.core.tracker.LogFlushEvent;

import com.prilania.cysdk.collection.DeviceInfo;
import com.prilania.cysdk.collection.SdkSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Logger {

    private static DeviceInfo deviceInfo;

    /**
     * Gates both the queueing in every log method and the writing in flushToFile.
     */
    private static Boolean fileLogEnabled = false;

    /**
     * Lock-free concurrent queue, so log calls from any thread can add to it; this class only adds
     * entries and never removes them.
     */
    public static   ConcurrentLinkedQueue<String> logQueue;

    private static String startTime;

    static {
        new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        new Date();
        logQueue = new ConcurrentLinkedQueue<>();
        // Fixed at class load, so every flush within one process targets the same file name.
        startTime = String.valueOf(System.currentTimeMillis());
    }

    public static void logDebug(String TAG, String message) {
        if (SdkSettings.debugLogging) {
            Log.d(TAG, message);
        }

        if (fileLogEnabled) {
            enqueue(message);
        }

    }

    public static void logError(String TAG, String message) {
        if (SdkSettings.debugLogging) {
            Log.e(TAG, message);
        }

        if (fileLogEnabled) {
            enqueue(message);
        }
    }

    public static void debug(String TAG, String message) {
        logDebug(TAG, message);
    }

    public static void error(String TAG, String message) {
        logError(TAG, message);
    }

    public static void logInfo(String TAG, String message) {
        if (SdkSettings.debugLogging) {
            Log.i(TAG, message);
        }
        if (fileLogEnabled) {
            enqueue(message);
        }
    }

    public static void logWarn(String TAG, String message) {
        if (SdkSettings.debugLogging) {
            Log.w(TAG, message);
        }
        if (fileLogEnabled) {
            enqueue(message);
        }
    }

    public static void logWithFlag(String TAG, String message, boolean opneFlag) {
    }

    public static void logDebug(String TAG, String message, Throwable tr) {
        if (SdkSettings.debugLogging) {
            Log.d(TAG, message, tr);
        }
        if (fileLogEnabled) {
            enqueue(message);
        }
    }

    public static void logError(String TAG, String message, Throwable tr) {
        // tr goes only to Logcat; the queued entry holds the message without the stack trace.
        if (SdkSettings.debugLogging) Log.e(TAG, message, tr);
        if (fileLogEnabled) {
            enqueue(message);
        }
    }

    public static void flushToFile(String message) {
        if (!fileLogEnabled) return;

        if (deviceInfo == null) {
            // Looked up lazily on the first flush and cached afterwards.
            deviceInfo = DeviceInfo.getInstance();
        }

        String appKey = "test_123456";
        if (deviceInfo != null) {
            appKey = deviceInfo.getAppKey();
        }

        // Example: app key "k1" and start time 12345 give "log_k1_12345.txt".
        String fileName = "log" + "_" + appKey + "_" + startTime + ".txt";
        FileUtils.writeLog(message, fileName);
    }

    private static void enqueue(String msg) {
        // Queued before the event is posted, so a handler for that event can find the message in
        // the queue.
        logQueue.add(msg);
        EventBus.post(new LogFlushEvent());
    }
}
