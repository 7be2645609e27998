/*
 * Stand-in for the Weibo SDK's share handler (com.sina.weibo.sdk, a sign-in/share service that
 * can't be had here). Instead of handing a message to the Weibo app it keeps it in SENT, newest
 * last, for a test to read. It shares only once the SDK has been installed and the app registered.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.util.ArrayList;
import java.util.List;

public class WbShareHandler {
    public static final List<WeiboMultiMessage> SENT = new ArrayList<>();

    private boolean registered;

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        registered = WbSdk.isInstalled();
        return registered;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (registered && message != null) {
            SENT.add(message);
        }
    }
}
