/*
 * Stand-in for the Weibo SDK's message (com.sina.weibo.sdk, a share service that can't be had
 * here): the text of a post and its image.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
