/*
 * Stand-in for MPAndroidChart's IMarker (the chart library is not served from Maven Central): what
 * a chart draws over a highlighted entry.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {
    /** Where the marker's top left corner sits from the entry's point, in pixels. */
    MPPointF getOffset();

    /** Fills the marker for the entry before it is drawn. */
    void refreshContent(Entry e, Highlight highlight);

    void draw(Canvas canvas, float posX, float posY);
}
