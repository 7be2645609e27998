/*
 * Draws a horizontal progress line with a gradient-filled part for the current percent and the
 * text "当前完整度  N%" to its right. init fixes every size from LejuApplication's density,
 * scaledDensity and screen width, so those values must be set before construction. setData clamps
 * and rounds the percent, rebuilds the gradient for the new filled length and requests a redraw.
 * onDraw then paints track, fill and text with one shared Paint.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.prilania.mobile.leju.chain.LejuApplication;

public class LinePercentView extends View {

    private Paint paint;
    private Context context;

    private int lineWidth = -1;
    private int height = -1;
    private int startX;

    private int strokeWidth = 15;
    private int textSize = 30;
    private int textOffset = 10;

    private LinearGradient gradient;

    private int percent = 0;

    public LinePercentView(Context context) {
        super(context);
        init(context);
    }

    public LinePercentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LinePercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        strokeWidth = (int) (5 * LejuApplication.density);
        textSize = (int) (12 * LejuApplication.scaledDensity);

        textOffset = (int) (16 * LejuApplication.density);
        startX = (int) (20 * LejuApplication.density);
        // The line width scales with screen width against a base of 375: 1080 px gives 220 * 1080
        // / 375 = 633 px after integer division.
        lineWidth = 220 * LejuApplication.screenWidthPixels / 375;
        height = (int) (42 * LejuApplication.density);

        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        // Round caps give both line ends a rounded tip that reaches half the stroke width past the
        // end point.
        paint.setStrokeCap(Paint.Cap.ROUND);

        setBackgroundResource(2131230977);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(context.getColor(2131099792));
        // Draws the track across the full width, centered vertically in the 42dp height.
        canvas.drawLine(startX, height / 2, startX + lineWidth, height / 2, paint);
        if (percent > 0) {
            // Filled length in px, for example 633 * 67 / 100 = 424.
            int percentLength = lineWidth * percent / 100;
            if (gradient == null)
                gradient = new LinearGradient(0, 0, percentLength, 0,
                        context.getColor(2131099773), context.getColor(2131099748), Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            canvas.drawLine(startX, height / 2, startX + percentLength, height / 2, paint);
        }
        // Clears the shader so the text is drawn in the plain color.
        paint.setShader(null);
        paint.setColor(context.getColor(2131099726));
        paint.setTextAlign(Paint.Align.LEFT);
        // Setting the baseline at the center plus a third of the text size puts the text roughly
        // level with the line.
        canvas.drawText("当前完整度  " + percent + "%",
                startX + lineWidth + textOffset, height/2 + textSize/3, paint);
    }

    /**
     * Values over 100 are clamped, then adding 0.5 before the int cast rounds halves up: 66.5
     * gives 67, 66.4 gives 66, and 150 gives 100.
     */
    public void setData(float percent) {
        if (percent > 100) percent = 100;
        percent += 0.5F;
        this.percent = (int) percent;
        int percentLength = lineWidth * this.percent / 100;
        // The gradient ends at the filled length, so it is rebuilt whenever the percent changes.
        gradient = new LinearGradient(0, 0, percentLength, 0,
                context.getColor(2131099773), context.getColor(2131099748), Shader.TileMode.CLAMP);
        // postInvalidate allows this to be called from a thread other than the UI thread.
        postInvalidate();
    }
}
