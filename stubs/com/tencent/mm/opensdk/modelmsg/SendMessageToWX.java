/*
 * Stand-in for the WeChat open SDK's share request (com.tencent.mm.opensdk, a share service that
 * can't be had here): the message and the scene it goes to (a friend's chat or moments).
 */
package com.tencent.mm.opensdk.modelmsg;

public class SendMessageToWX {
    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
