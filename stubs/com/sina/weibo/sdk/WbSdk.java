/*
 * Stand-in for the Weibo SDK's set-up (com.sina.weibo.sdk, a sign-in/share service that can't be
 * had here): keeps the app's key, redirect URL and scope for the share handler.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static boolean isInstalled() {
        return authInfo != null;
    }
}
