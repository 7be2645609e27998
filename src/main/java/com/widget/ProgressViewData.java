/*
 * Draws a data score gauge in resource colors: a 240 degree track with a progress arc, the rounded
 * count in large text, and a label with an icon beneath. count starts at 0, so until
 * setCurrentCount gives a count that rounds above 0, the arcs are skipped and a dash is shown.
 * setWidthAndHeight builds the arc and icon rectangles, the track shader and the label width used
 * in onDraw, and setCurrentCount builds the progress shader from viewWidth, so it should come
 * after setWidthAndHeight.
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
public class ProgressViewData extends View {
    private Paint paint;
    private int[] colors = {Color.rgb(255, 255, 255), Color.rgb(255, 255, 255)};
    private int[] bgColors = {Color.rgb(255, 255, 255), Color.rgb(255, 255, 255)};
    private int viewWidth;
    private int viewHeight;
    private LinearGradient progressShader;
    private LinearGradient bgShader;
    private RectF arcRect;
    private int sweepAngle;
    private int count = 0;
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
    Context context;

    public ProgressViewData(Context context) {
        this(context, null);
        initView(context);
    }

    public ProgressViewData(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView(context);
    }

    public ProgressViewData(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        strokeWidth = dpToPx(6);
        paint.setStrokeWidth(strokeWidth);
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_data);
        float d = LejuApplication.scaledDensity;
        bigTextSize = (int) (24 * d);
        smallTextSize = (int) (10 * d);
        bigTextY = dpToPx(15);
        textGap = dpToPx(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both arcs start at 150 degrees; the track sweeps the full 240 and the progress arc only
        // sweepAngle over it.
        if (count > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setShader(bgShader);
            canvas.drawArc(arcRect, 150, 240, false, paint);
            paint.setShader(progressShader);
            canvas.drawArc(arcRect, 150, sweepAngle, false, paint);
        }

        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(bigTextSize);
        paint.setColor(context.getColor(R.color.countFontColor));
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);

        if (count > 0) {
            canvas.drawText(count + "", centerX, bigTextY + bigTextSize, paint);
        } else {
            canvas.drawText("—", centerX, bigTextY + bigTextSize, paint);
        }

        paint.setTextSize(smallTextSize);
        paint.setColor(context.getColor(R.color.textSecondary));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

        // The left-aligned label starts at centerX - textWidth / 2, and textWidth includes room
        // for the icon, so the label and icon are centered as a pair.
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
        // Rounds a positive count to the nearest whole number: 0.4 becomes 0 and shows the dash,
        // while 0.5 becomes 1.
        this.count = (int) (count + 0.5f);
        if (value > 100) value = 100;
        // A value above 100 is capped; 75 gives 240 * 75 / 100 = 180 degrees.
        this.sweepAngle = (int) (240 * value / 100);
        progressShader = new LinearGradient(0, 0, viewWidth * value / 100, 0, colors, null, Shader.TileMode.MIRROR);
        postInvalidate();
    }

    public void setWidthAndHeight(int width) {
        viewWidth = width;
        viewHeight = width;
        centerX = width / 2;

        paint.setTextSize(smallTextSize);
        // Label width plus 2 dp plus smallTextSize as room for the icon.
        textWidth = (int) paint.measureText(label) + dpToPx(2) + smallTextSize;
        // The icon box is 12 dp wide, running from 10 dp left of the label block's right edge to 2
        // dp past it, and 12 dp tall, starting textGap below the big text.
        iconRect = new RectF(centerX + textWidth / 2 - dpToPx(10), bigTextY + bigTextSize + textGap, centerX + dpToPx(2) + textWidth / 2, bigTextY + bigTextSize + textGap + dpToPx(12));
        // Inset by half the stroke so the stroked arc fits inside the view.
        arcRect = new RectF(strokeWidth / 2, strokeWidth / 2, viewWidth - strokeWidth / 2, viewHeight - strokeWidth / 2);
        bgShader = new LinearGradient(0, 0, viewWidth, 0, bgColors, null, Shader.TileMode.MIRROR);
    }

    /**
     * dp 2 px
     */
    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: 3 dp at density 2.75 is 8.25, which becomes 8.
        return (int) (LejuApplication.density * dp + 0.5f);
    }
}
