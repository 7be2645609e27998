/*
 * Compile-time flags, both debug switches off, and the log tag.
 */
package com.fenvenix.http;

/**
 * 系统常量
 */
public class SystemConstants {
    public static final boolean IS_DEBUG = false;
    public static final boolean IS_LOG_DEBUG = false;
    public static final String TAG_LOG = "app_business";
}
