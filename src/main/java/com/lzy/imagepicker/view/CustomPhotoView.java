/*
 * PhotoView whose getMaxHeight returns the drawing canvas's largest bitmap height, which
 * ImagePagerAdapter uses as its scaling limit.
 */
package com.lzy.imagepicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

public class CustomPhotoView extends PhotoView {
    private int maxHeight;
    public CustomPhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public CustomPhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CustomPhotoView(Context context) {
        super(context);
    }

    @Override
    public int getMaxHeight() {
        // Returns 0 until the view has been drawn once, and the adapter then falls back to 4096.
        return maxHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        maxHeight = canvas.getMaximumBitmapHeight();
    }
}
