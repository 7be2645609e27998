/*
 * Draws a score gauge: a 240 degree arc track with a progress arc over it, the rounded count in
 * large text, and a label with an icon centered beneath. setWidthAndHeight builds the arc
 * rectangle, icon rectangle, track shader and label width that onDraw uses, and setCurrentCount
 * builds the progress shader from viewWidth, so it should come after setWidthAndHeight. Colors
 * passed to setColor and setColorUn only take effect when the next shader is built. A count of 0
 * or less skips both arcs and shows a dash.
 */
package com.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;

/**
 * 信息评分进度
 */
public class ProgressView extends View {
    private Paint paint;
    private int[] colors = {Color.rgb(255, 255, 255), Color.rgb(255, 255, 255)};
    private int[] bgColors = {Color.rgb(255, 255, 255), Color.rgb(255, 255, 255)};
    private int viewWidth;
    private int viewHeight;
    private LinearGradient progressShader;
    private LinearGradient bgShader;
    private RectF arcRect;
    private int sweepAngle;
    private int count;

    private Bitmap icon;
    private RectF iconRect;
    private int bigTextSize = 150;
    private int smallTextSize = 42;
    private int bigTextY = 0;
    private int textGap = 0;
    private int strokeWidth = 0;
    private int centerX;
    String label = "信息评分";
    int textWidth;

    public ProgressView(Context context) {
        this(context, null);
        initView(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        strokeWidth = dpToPx(6);
        paint.setStrokeWidth(strokeWidth);
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_popup);
        float d = LejuApplication.scaledDensity;
        bigTextSize = (int) (26 * d);
        smallTextSize = (int) (10 * d);
        bigTextY = dpToPx(15);
        textGap = dpToPx(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (count > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setShader(bgShader);
            // Arcs start at 150 degrees, measured clockwise from 3 o'clock; the track sweeps 240
            // degrees to 390, that is 30, which leaves a 60 degree gap at the bottom.
            canvas.drawArc(arcRect, 150, 240, false, paint);
            paint.setShader(progressShader);
            canvas.drawArc(arcRect, 150, sweepAngle, false, paint);
        }

        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(bigTextSize);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);

        if (count > 0) {
            canvas.drawText(count + "", centerX, bigTextY + bigTextSize, paint);
        } else {
            canvas.drawText("—", centerX, bigTextY + bigTextSize, paint);
        }

        paint.setTextSize(smallTextSize);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

        // textWidth includes the icon's width, so starting the left-aligned label at centerX -
        // textWidth / 2 centers the label and icon together.
        canvas.drawText(
                label,
                centerX - textWidth / 2, bigTextY + smallTextSize + bigTextSize + textGap, paint);

        canvas.drawBitmap(icon, null, iconRect, paint);
    }

    public void setColor(@ColorInt int... color) {
        colors = color;
    }

    public void setColorUn(@ColorInt int... color) {
        bgColors = color;
    }

    public void setCurrentCount(float count, float value) {
        // Adding 0.5 before the cast rounds a positive count to the nearest whole number: 7.5
        // gives 8 and 7.4 gives 7.
        this.count = (int) (count + 0.5f);
        if (value > 100) value = 100;
        this.sweepAngle = (int) (240 * value / 100);
        // The gradient spans 0 to viewWidth * value / 100 and mirrors past that; at width 300 and
        // value 50 it covers 0 to 150, while the sweep is 120 degrees.
        progressShader = new LinearGradient(0, 0, viewWidth * value / 100, 0, colors, null, Shader.TileMode.MIRROR);
        postInvalidate();
    }

    public void setWidthAndHeight(int width) {
        viewWidth = width;
        viewHeight = width;
        centerX = width / 2;

        paint.setTextSize(smallTextSize);

        // Label width plus 2 dp plus smallTextSize, the width reserved for the square icon.
        textWidth = (int) paint.measureText(label) + dpToPx(2) + smallTextSize;
        iconRect = new RectF(centerX + textWidth / 2 - smallTextSize, bigTextY + bigTextSize + textGap + dpToPx(1), centerX + textWidth / 2, bigTextY + bigTextSize + textGap + smallTextSize + dpToPx(1));

        // Inset by half the stroke so the stroked arc stays inside the square view.
        arcRect = new RectF(strokeWidth / 2, strokeWidth / 2, viewWidth - strokeWidth / 2, viewHeight - strokeWidth / 2);
        bgShader = new LinearGradient(0, 0, viewWidth, 0, bgColors, null, Shader.TileMode.MIRROR);
    }


    /**
     * dp 2 px
     */
    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5, and adding 0.5 truncates to
        // 17.
        return (int) (LejuApplication.density * dp + 0.5f);
    }
}
