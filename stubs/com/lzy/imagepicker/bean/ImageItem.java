/*
 * Stand-in for the lzy image picker's image entry (com.lzy.imagepicker, not served from Maven
 * Central): one picked or shown image, by its file path or URL. Written from the app's use of it.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /** A file path or an http(s) URL. */
    public String path;
    /** From the MediaStore, when the item was listed there. */
    public String mimeType;

    public String getPath() {
        return path;
    }

    public boolean isGif() {
        return "image/gif".equals(mimeType) || (path != null && path.toLowerCase().endsWith(".gif"));
    }

    /** Two items with the same path are the same image (the picker's selection relies on it). */
    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
