/*
 * Clips the image to a rounded rectangle while it draws. onLayout records the view's size, and
 * onDraw rebuilds a closed path from that size and the app-wide corner radius. It then clips the
 * canvas to that path and lets the parent class draw the image inside the clip.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.prilania.mobile.leju.chain.LejuApplication;

public class RadiusImageView extends AppCompatImageView {

    private Path clipPath = new Path();
    /**
     * Read once when the view is constructed, so a later change to the shared value does not
     * affect views that already exist.
     */
    private int radius = LejuApplication.cornerRadius;
    private float viewWidth;
    private float viewHeight;

    public RadiusImageView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Each corner is a quadratic curve whose control point is the corner itself. With width
        // 100, height 60 and radius 8, the path runs from (8,0) to (92,0), bends down to (100,8),
        // and continues the same way around the rectangle.
        clipPath.reset();
        clipPath.moveTo(radius, 0);
        clipPath.lineTo(viewWidth - radius, 0);
        clipPath.quadTo(viewWidth, 0, viewWidth, radius);
        clipPath.lineTo(viewWidth, viewHeight - radius);
        clipPath.quadTo(viewWidth, viewHeight, viewWidth - radius, viewHeight);
        clipPath.lineTo(radius, viewHeight);
        clipPath.quadTo(0, viewHeight, 0, viewHeight - radius);
        clipPath.lineTo(0, radius);
        clipPath.quadTo(0, 0, radius, 0);

        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    public RadiusImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RadiusImageView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
