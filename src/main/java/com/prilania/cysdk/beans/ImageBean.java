package com.prilania.cysdk.beans;

/**
 * An image to upload: the form field it goes in, and its bytes.
 */
public class ImageBean {
    private final String name;
    private final byte[] data;

    public ImageBean(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public byte[] getData() {
        return data;
    }
}
