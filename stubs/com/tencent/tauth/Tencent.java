/*
 * Stand-in for the QQ open SDK's entry point (com.tencent.tauth, a sign-in/share service that
 * can't be had here). Instead of handing a share to the QQ app it keeps it in SENT, newest last,
 * for a test to read, and tells the listener it completed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
    /** One share: which call made it (shareToQQ, shareToQzone, publishToQzone) and its params. */
    public static class Sent {
        public final String call;
        public final Bundle params;

        Sent(String call, Bundle params) {
            this.call = call;
            this.params = params;
        }
    }

    public static final List<Sent> SENT = new ArrayList<>();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send("shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send("shareToQzone", params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        send("publishToQzone", params, listener);
    }

    private void send(String call, Bundle params, IUiListener listener) {
        SENT.add(new Sent(call, new Bundle(params)));
        if (listener != null) {
            listener.onComplete(new JSONObject());
        }
    }
}
