/*
 * Stand-in for the vivo push SDK's PushClient (not to be had here): the members the app calls.
 * There is no vivo push service on this machine: isSupport answers false, and initialize and
 * turnOnPush do nothing, so no registration id ever arrives.
 */
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient();
        return instance;
    }

    public void initialize() {
    }

    public boolean isSupport() {
        return false;
    }

    public void turnOnPush(IPushActionListener listener) {
    }
}
