/*
 * Stand-in for MPAndroidChart's MPPointF (the chart library is not served from Maven Central):
 * a point in pixels, here the offset a marker is drawn at from its entry.
 */
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
