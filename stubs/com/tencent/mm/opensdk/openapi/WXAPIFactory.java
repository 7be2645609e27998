/*
 * Stand-in for the WeChat open SDK's factory (com.tencent.mm.opensdk, a share service that can't
 * be had here). The handle it makes keeps each share request it is sent in SENT, newest last, for
 * a test to read, instead of handing it to the WeChat app.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static final List<SendMessageToWX.Req> SENT = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null && id.equals(appId);
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (req == null || req.message == null) return false;
                SENT.add(req);
                return true;
            }
        };
    }
}
