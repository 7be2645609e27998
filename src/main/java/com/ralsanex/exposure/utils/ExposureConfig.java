package com.ralsanex.exposure.utils;

/**
 * Who the exposure and click reports come from: the business (app) id and the user.
 */
public class ExposureConfig {
    public static String appId;
    public static String userFlag;
    /** The user flag of a user not logged in. */
    public static String fallbackUserFlag = "0";
}
