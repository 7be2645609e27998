/*
 * Stand-in for MPAndroidChart's PieEntry (the chart library is not served from Maven Central): one
 * slice, its value (the entry's y) and label. The attached object is kept for the caller's own use.
 */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;
    private final Object data;

    public PieEntry(float value, String label, Object data) {
        super(0f, value);
        this.label = label;
        this.data = data;
    }

    public String getLabel() {
        return label;
    }
}
