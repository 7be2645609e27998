/*
 * ImageView whose getMaxHeight reports the largest bitmap height the drawing canvas accepts,
 * learned during drawing rather than from the max-height attribute.
 */
package com.lzy.imagepicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
    private int maxHeight;
    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context) {
        super(context);
    }

    @Override
    public int getMaxHeight() {
        // Stays 0 until the first onDraw has run.
        return maxHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        maxHeight = canvas.getMaximumBitmapHeight();
    }
}
