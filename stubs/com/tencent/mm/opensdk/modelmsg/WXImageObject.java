/*
 * Stand-in for the WeChat open SDK's image object (com.tencent.mm.opensdk, a share service that
 * can't be had here): an image shared by its file path or its bitmap.
 */
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
    public Bitmap bitmap;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
