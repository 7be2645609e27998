/*
 * Stand-in for the Weibo SDK's text object (com.sina.weibo.sdk, a share service that can't be had
 * here).
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
