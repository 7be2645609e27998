/*
 * Stand-in for the WeChat open SDK's web page object (com.tencent.mm.opensdk, a share service
 * that can't be had here): the link a share opens.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject(String url) {
        this.webpageUrl = url;
    }
}
