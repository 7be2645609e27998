package com.ralratra.chat.utils;

/**
 * The module's flags, set from EIMConfig by EIMInit.init, and the addresses of the IM server.
 */
public class Constant {
    public static boolean DEBUG = false;
    /** Chat messages that arrive while the app is in the background are shown as notifications. */
    public static boolean IS_USE_FOREGROUND_NOTIFICATION = true;
    /** Push messages are shown as notifications. */
    public static boolean IS_USE_PUSH_NOTIFICATION = true;
    public static String OPPO_KEY;
    public static String OPPO_SECRET;
    /**
     * The permission every broadcast of the module names: only receivers of apps that hold it get
     * them. The manifest declares it (signature level) and EIMBroadcastReceiver asks for it.
     */
    public static String permission = "com.ralratra.chat.permission.RECEIVE_MSG";

    /** The IM server's socket address and the base URL of its HTTP API. */
    public static final String IM_HOST = "im.example";
    public static final int IM_PORT = 9000;
    public static final String IM_HTTP_BASE = "https://im.example/eim/";

    /** IM_HOST, unless the system property leju.im.host points the module at another server. */
    public static String getImHost() {
        return System.getProperty("leju.im.host", IM_HOST);
    }

    /** IM_PORT, unless the system property leju.im.port names another. */
    public static int getImPort() {
        return Integer.parseInt(System.getProperty("leju.im.port", String.valueOf(IM_PORT)));
    }

    /** IM_HTTP_BASE, unless the system property leju.im.base points the module at another server. */
    public static String getImHttpBase() {
        return System.getProperty("leju.im.base", IM_HTTP_BASE);
    }
}
