package com.prilania.cysdk.circle;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A marker laid over a view in a screen-sized window: it covers the rectangle it is given.
 */
public class CircleMarkerView extends View {

    public CircleMarkerView(Context context) {
        super(context);
    }

    /**
     * Covers the rectangle, in screen pixels.
     */
    public void setHighlightRect(Rect rect) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        setLayoutParams(params);
    }
}
