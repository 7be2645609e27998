/*
 * Draws a horizontal row of progress steps. Each item gets a node on a line at height lineY, a
 * title below it and up to two description lines. An item whose progress is "0" is drawn as
 * pending, and any other value as reached. Sizes are scaled to pixels in init, the view always
 * measures to screen width by a height derived from them, and setData computes the spacing between
 * nodes before redrawing.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.bean.DownProgressBean;

import java.util.List;

public class GradeProgressView extends View {
    private int textSize = 12;
    private int strokeWidth = 2;
    private int topOffset = 20;
    private int circleRadius = 8;
    private int marginX = 40;
    private int lineY = 10;
    private int bottomMargin = 2;
    private int descSpacing = 10;
    private int stepWidth;
    private int viewWidth;
    private int viewHeight;
    private int titleColor;
    private int progressColor;
    private int pendingColor;
    private int titleTextColor;
    private int descTextColor;
    private Paint paint;

    public GradeProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GradeProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GradeProgressView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Compound assignment scales each field and truncates it back to int. textSize and
        // descSpacing use LejuApplication.scaledDensity instead of d.
        strokeWidth *= LejuApplication.density;
        topOffset *= LejuApplication.density;
        circleRadius *= LejuApplication.density;
        marginX *= LejuApplication.density;
        lineY *= LejuApplication.density;
        bottomMargin *= LejuApplication.density;
        textSize *= LejuApplication.scaledDensity;
        descSpacing *= LejuApplication.scaledDensity;
        titleColor = context.getColor(R.color.greenTextColor);
        progressColor = context.getColor(R.color.blueColor);
        pendingColor = context.getColor(R.color.pendingColor);
        titleTextColor = context.getColor(R.color.textColor);
        descTextColor = context.getColor(R.color.descColor);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setTextAlign(Paint.Align.CENTER);
        viewWidth = LejuApplication.screenWidthPixels;
        // With density and scaledDensity both 3, this gives 30 + 60 + 36 + 36 + 60 + 6 = 228 px.
        viewHeight = (int) (lineY + topOffset + textSize + circleRadius * 1.5f + descSpacing * 2 + bottomMargin);
    }

    private List<DownProgressBean> progressItems;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setData has accepted a non-empty list.
        if(progressItems == null) return;
        int size = progressItems.size();
        for(int i = 0; i < size; ++i) {
            DownProgressBean item = progressItems.get(i);
            if("0".equals(item.progress)) paint.setColor(pendingColor);
            else paint.setColor(titleColor);
            int x = marginX + i * stepWidth;
            // Each item draws the halves of the line next to its node in its own colour, so
            // segments meet midway between nodes. The first item draws only its right half and the
            // last only its left half; a single item takes this first branch.
            if(i == 0) {
                canvas.drawLine(x, lineY, marginX + i * stepWidth + stepWidth * 0.5f, lineY, paint);
            }
            else if(i == size - 1) {
                canvas.drawLine(x - stepWidth * 0.5f, lineY, x, lineY, paint);
            }
            else {
                canvas.drawLine(x - stepWidth * 0.5f, lineY, marginX + i * stepWidth + stepWidth * 0.5f, lineY, paint);
            }
            // A reached node gets an outer circle in progressColor with a half-radius dot in
            // titleColor, while a pending node gets only the small dot. Paint's default fill style
            // makes both solid.
            if(!"0".equals(item.progress)) {
                paint.setColor(progressColor);
                canvas.drawCircle(x, lineY, circleRadius, paint);
                paint.setColor(titleColor);
                canvas.drawCircle(x, lineY, circleRadius / 2, paint);
            }
            else {
                paint.setColor(pendingColor);
                canvas.drawCircle(x, lineY, circleRadius / 2, paint);
            }
            paint.setTextSize(textSize);
            paint.setColor(titleTextColor);
            // Text is centred on x because the paint uses centre alignment; this baseline sits
            // topOffset + textSize below the line.
            canvas.drawText(item.title, x, lineY + topOffset + textSize, paint);
            paint.setColor(descTextColor);
            if(!TextUtils.isEmpty(item.desc)) {
                canvas.drawText(item.desc, x, lineY + topOffset + textSize + circleRadius + descSpacing, paint);
            }
            if(!TextUtils.isEmpty(item.desc1)) {
                // desc1 always sits on the bottom baseline, whether or not desc is present.
                canvas.drawText(item.desc1, x, viewHeight - bottomMargin, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always takes the sizes set in init.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setData(List<DownProgressBean> progressItems) {
        if(progressItems == null || progressItems.size() == 0) return;
        this.progressItems = progressItems;
        // Example: viewWidth 1080, marginX 120 and 5 items give (1080 - 240) / 4 = 210; a single
        // item takes the whole width. A null or empty list is ignored and the previous items stay.
        stepWidth = (viewWidth - 2 * marginX) / Math.max(1, this.progressItems.size() - 1);
        invalidate();
    }
}
