/*
 * Stand-in for the lzy image picker's crop view (com.lzy.imagepicker, not served from Maven
 * Central). The app only names the shape of the crop frame (ImagePicker.setStyle) and never turns
 * cropping on, so only the shape is here.
 */
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
