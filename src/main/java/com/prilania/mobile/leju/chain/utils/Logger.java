/*
 * Static logging front end with the default tag "leju" and one method per level, each also offered
 * with a caller-supplied tag. Every public method forwards its level, tag and message to
 * printSection. The log method holds the mapping from each level to the matching android.util.Log
 * call.
 */
package com.prilania.mobile.leju.chain.utils;

import android.util.Log;

/**
 * 日志输出管理器
 */
public class Logger {
    private static int MAX_LENGTH = 1000;
    private static final String TAG = "leju";

    public static void d(String message) {

        printSection(LogType.DEBUG, TAG, message);

    }

    public static void e(String message) {

        printSection(LogType.ERROR, TAG, message);

    }

    public static void i(String message) {

        printSection(LogType.INFO, TAG, message);

    }

    /**
     * Maps each of the five levels to Log.v, d, i, w or e with the given tag, printing the chunk
     * as it stands.
     */
    private static void log(LogType logType, String tag, String chunk) {

        switch (logType) {

            case VERBOSE:

                Log.v(tag, chunk);

                break;

            case DEBUG:

                Log.d(tag, chunk);

                break;

            case INFO:

                Log.i(tag, chunk);

                break;

            case WARN:

                Log.w(tag, chunk);

                break;

            case ERROR:

                Log.e(tag, chunk);

                break;

        }

    }

    // Output is switched off: nothing is printed.
    private static void printSection(LogType logType, String tag, String section) {
    }

    public static void v(String message) {

        printSection(LogType.VERBOSE, TAG, message);

    }

    public static void w(String message) {

        printSection(LogType.WARN, TAG, message);

    }

    /**
     * The tag-taking overloads use the caller's tag in place of "leju".
     */
    public static void d(String tag, String message) {

        printSection(LogType.DEBUG, tag, message);

    }

    public static void e(String tag, String message) {

        printSection(LogType.ERROR, tag, message);

    }

    public static void i(String tag, String message) {

        printSection(LogType.INFO, tag, message);

    }

    public static void v(String tag, String message) {

        printSection(LogType.VERBOSE, tag, message);

    }

    public static void w(String tag, String message) {

        printSection(LogType.WARN, tag, message);

    }

    /**
     * The five levels, from lowest to highest priority.
     */
    private enum LogType {

        VERBOSE, DEBUG, INFO, WARN, ERROR

    }

}
