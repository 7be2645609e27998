/*
 * Marker popup that shows the highlighted entry's y value through its decimal format and sits
 * centered above the point with an extra 10-unit gap.
 */
package com.prilania.mobile.leju.chain.data.manager;

import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

public class RadarMarkerView extends MarkerView {

    private TextView valueText;
    private DecimalFormat decimalFormat;

    // callbacks every time the MarkerView is redrawn, can be used to update the
// content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        valueText.setText(decimalFormat.format(e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // An 80×40 marker gets the offset (-40, -50), which leaves a 10-unit gap between its
        // bottom edge and the point.
        return new MPPointF(-(getWidth() / 2), -getHeight() - 10);
    }

    /**
     * Protected, so only subclasses or classes in this package can create one.
     */
    protected RadarMarkerView() {
        super(null, 0);
    }

}
