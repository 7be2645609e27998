/*
 * Stand-in for the WeChat open SDK's API handle (com.tencent.mm.opensdk, a share service that
 * can't be had here): registers the app id and takes share requests. See WXAPIFactory for what it
 * does with them.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
