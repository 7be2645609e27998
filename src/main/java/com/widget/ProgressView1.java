/*
 * Draws a completeness gauge: a white 240 degree arc track, a gradient progress arc over it, a
 * value string from the caller in large text and a fixed caption below, both centered. Unlike the
 * count-gated variants it always draws everything, so both setWidthAndHeight, which builds
 * arcRect, and setCurrentCount, which sets strValue and the progress shader, are needed before the
 * first draw.
 */
package com.widget;

import android.content.Context;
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

import com.prilania.android.sdk.R;
import com.prilania.mobile.leju.chain.LejuApplication;

public class ProgressView1 extends View {
    private Paint paint;
    private int[] colors = {Color.rgb(255, 255, 255), Color.rgb(255, 255, 255)};
    private int viewWidth;
    private int viewHeight;
    private LinearGradient progressShader;
    private RectF arcRect;
    private int sweepAngle;
    private String strValue;
    private int bigTextSize = 150;
    private int smallTextSize = 42;
    Context context;
    private int bigTextY = 0;
    private int textGap = 0;
    private int strokeWidth = 0;
    private int centerX;

    public ProgressView1(Context context) {
        this(context, null);
        initView(context);
    }

    public ProgressView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView(context);
    }

    public ProgressView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        strokeWidth = dpToPx(6);
        paint.setStrokeWidth(strokeWidth);

        float d = LejuApplication.scaledDensity;
        bigTextSize = (int) (32 * d);
        smallTextSize = (int) (12 * d);
        bigTextY = dpToPx(30);
        textGap = dpToPx(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        // The shader is cleared so the solid color paints the track, because a set shader would
        // take the place of the paint color.
        paint.setShader(null);
        paint.setColor(context.getColor(R.color.white));
        canvas.drawArc(arcRect, 150, 240, false, paint);
        paint.setShader(progressShader);
        canvas.drawArc(arcRect, 150, sweepAngle, false, paint);

        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(bigTextSize);
        paint.setColor(context.getColor(R.color.textPrimary));
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);
        // The value string's baseline is bigTextY + bigTextSize, which puts the top of the text
        // roughly at bigTextY.
        canvas.drawText(strValue, centerX, bigTextY + bigTextSize, paint);

        paint.setTextSize(smallTextSize);
        paint.setColor(context.getColor(R.color.textSecondary));
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

        // The text alignment is still CENTER from above, so the caption is centered on centerX.
        canvas.drawText(
                "信息完善度",
                centerX, bigTextY + smallTextSize + bigTextSize + textGap, paint);
    }

    public void setColor(@ColorInt int... color) {
        colors = color;
    }

    public void setCurrentCount(String strValue, float value) {
        this.strValue = strValue;
        if (value > 100) value = 100;
        // value is capped at 100 before scaling: 150 becomes 100, a 240 degree sweep, and 25 gives
        // 60 degrees.
        this.sweepAngle = (int) (240 * value / 100);
        // The gradient covers the filled share of the width and mirrors past it.
        progressShader = new LinearGradient(0, 0, viewWidth * value / 100, 0, colors, null, Shader.TileMode.MIRROR);
        postInvalidate();
    }

    public void setWidthAndHeight(int width) {
        viewWidth = width;
        viewHeight = width;
        centerX = width / 2;
        // Inset by half the stroke width so the arc's stroke is not clipped at the view's edges.
        arcRect = new RectF(strokeWidth / 2, strokeWidth / 2, viewWidth - strokeWidth / 2, viewHeight - strokeWidth / 2);
    }


    /**
     * dp 2 px
     */
    private int dpToPx(int dp) {
        // Adds 0.5 before truncating, so the result rounds to the nearest pixel.
        return (int) (LejuApplication.density * dp + 0.5f);
    }
}
