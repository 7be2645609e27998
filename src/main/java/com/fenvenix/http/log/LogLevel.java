package com.fenvenix.http.log;

/**
 * How much of each request and response HttpLoggingInterceptor prints.
 */
public enum LogLevel {
    NONE, BASIC, HEADERS, BODY
}
