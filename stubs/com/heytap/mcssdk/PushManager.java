/*
 * Stand-in for the OPPO push SDK's PushManager (not to be had here): the members the app calls.
 * There is no OPPO push service on this machine: isSupportPush answers false, and register and
 * requestNotificationPermission do nothing, so no registration id ever arrives.
 */
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.mcssdk.callback.PushCallback;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static PushManager getInstance() {
        return instance;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
    }

    public void requestNotificationPermission() {
    }
}
