/*
 * Stand-in for MPAndroidChart's Chart (the chart library is not served from Maven Central): the
 * base of LineChart and PieChart. It holds the data, the description, the legend, the marker and
 * the selection; it draws the "no data" text when there is nothing to show, leaves room for the
 * legend and draws it, runs the x/y reveal animations, and draws the marker over the highlighted
 * entry. Subclasses draw their data in the area left and answer touches.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {

    /** One line of the legend: a form in the colour, then the label. */
    protected static class LegendItem {
        final String label;
        final int color;
        final float formSize;
        final float formLineWidth;

        LegendItem(String label, int color, float formSize, float formLineWidth) {
            this.label = label;
            this.color = color;
            this.formSize = formSize;
            this.formLineWidth = formLineWidth;
        }
    }

    protected T mData;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private IMarker marker;
    protected Highlight highlighted;
    protected Entry highlightedEntry;
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true;
    /**
     * The text shown without data is "No data" in this stub, while MPAndroidChart's Chart shows
     * "No chart data available." until setNoDataText changes it.
     */
    private String noDataText = "No data";
    private int noDataTextColor = Color.rgb(240, 170, 50);
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    protected float dp(float value) {
        return value * density;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Replaces the data, clears the selection and recomputes the ranges. */
    public void setData(T data) {
        mData = data;
        highlighted = null;
        highlightedEntry = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Call after the data's entries changed: recomputes the ranges and redraws. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            calcMinMax();
        }
        invalidate();
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
        invalidate();
    }

    /** Reveals the data from left to right over the time given. */
    public void animateX(int durationMillis) {
        animateXY(durationMillis, 0);
    }

    /** Reveals the data along x and grows it along y, each over its own time. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        if (durationMillisX > 0) {
            // Both reveals here follow ValueAnimator's default accelerate-decelerate interpolator,
            // while MPAndroidChart's animateX and animateXY, when given no easing, run linearly.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillisX);
            animator.addUpdateListener(a -> {
                phaseX = (float) a.getAnimatedValue();
                invalidate();
            });
            phaseX = 0f;
            animator.start();
        }
        if (durationMillisY > 0) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillisY);
            animator.addUpdateListener(a -> {
                phaseY = (float) a.getAnimatedValue();
                invalidate();
            });
            phaseY = 0f;
            animator.start();
        }
    }

    /** Sets (or with null clears) the highlighted entry and tells the listener. */
    protected void select(Highlight highlight, Entry entry) {
        highlighted = highlight;
        highlightedEntry = highlight == null ? null : entry;
        if (selectionListener != null) {
            if (highlight == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(entry, highlight);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || isEmpty()) {
            return super.onTouchEvent(event);
        }
        return onChartTouch(event);
    }

    protected boolean isEmpty() {
        return mData == null || entryCount() == 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub shows the no-data text both when the data is null and when the data has no
        // entries. MPAndroidChart's Chart draws it only when the data is null.
        if (isEmpty()) {
            if (!TextUtils.isEmpty(noDataText)) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(noDataTextColor);
                paint.setTextSize(dp(12f));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }
            return;
        }
        RectF area = new RectF(0, 0, getWidth(), getHeight());
        List<LegendItem> items = new ArrayList<>();
        if (legend.isEnabled()) {
            legendItems(items);
        }
        LegendLayout layout = items.isEmpty() ? null : new LegendLayout(items, getWidth());
        if (layout != null && !legend.isDrawInsideEnabled()) {
            layout.reserve(area);
        }
        drawChart(canvas, area);
        if (layout != null) {
            layout.draw(canvas, legend.isDrawInsideEnabled() ? area : new RectF(0, 0, getWidth(), getHeight()));
        }
        if (marker != null && highlighted != null && highlightedEntry != null) {
            float[] point = highlightPoint();
            if (point != null) {
                marker.refreshContent(highlightedEntry, highlighted);
                marker.draw(canvas, point[0], point[1]);
            }
        }
    }

    /** Rows of legend items (one item a row when the legend is vertical), measured and placed. */
    private class LegendLayout {
        final List<List<LegendItem>> rows = new ArrayList<>();
        final List<Float> rowWidths = new ArrayList<>();
        final float lineHeight;
        float width;
        float height;

        LegendLayout(List<LegendItem> items, float maxWidth) {
            paint.setTextSize(dp(legend.getTextSize()));
            Paint.FontMetrics fm = paint.getFontMetrics();
            float formMax = 0f;
            for (LegendItem item : items) formMax = Math.max(formMax, formSize(item));
            lineHeight = Math.max(fm.descent - fm.ascent, formMax);
            boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
            float available = maxWidth - 2 * dp(legend.getXOffset());
            List<LegendItem> row = null;
            float rowWidth = 0f;
            for (LegendItem item : items) {
                float w = itemWidth(item);
                boolean wrap = row != null && legend.isWordWrapEnabled() && rowWidth + dp(6f) + w > available;
                if (row == null || vertical || wrap) {
                    if (row != null) rowWidths.add(rowWidth);
                    row = new ArrayList<>();
                    rows.add(row);
                    rowWidth = w;
                } else {
                    rowWidth += dp(6f) + w;
                }
                row.add(item);
            }
            rowWidths.add(rowWidth);
            for (float w : rowWidths) width = Math.max(width, w);
            height = rows.size() * lineHeight + (rows.size() - 1) * dp(3f);
        }

        float formSize(LegendItem item) {
            return dp(Float.isNaN(item.formSize) ? 8f : item.formSize);
        }

        float itemWidth(LegendItem item) {
            float w = formSize(item);
            if (!TextUtils.isEmpty(item.label)) w += dp(5f) + paint.measureText(item.label);
            return w;
        }

        /** Takes the legend's room off the area the data is drawn in. */
        void reserve(RectF area) {
            boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
            if (legend.getOrientation() == Legend.LegendOrientation.VERTICAL
                    && legend.getHorizontalAlignment() != Legend.LegendHorizontalAlignment.CENTER) {
                float room = width + dp(legend.getXOffset());
                if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) area.left += room;
                else area.right -= room;
            } else if (top) {
                area.top += height + dp(legend.getYOffset());
            } else {
                area.bottom -= height + dp(legend.getYOffset());
            }
        }

        void draw(Canvas canvas, RectF area) {
            paint.setTextSize(dp(legend.getTextSize()));
            Paint.FontMetrics fm = paint.getFontMetrics();
            boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
            float y = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                    ? area.top + dp(legend.getYOffset()) : area.bottom - dp(legend.getYOffset()) - height;
            for (int r = 0; r < rows.size(); r++) {
                float blockWidth = vertical ? width : rowWidths.get(r);
                float x;
                switch (legend.getHorizontalAlignment()) {
                    case RIGHT: x = area.right - dp(legend.getXOffset()) - blockWidth; break;
                    case CENTER: x = area.centerX() - blockWidth / 2f; break;
                    default: x = area.left + dp(legend.getXOffset());
                }
                float centerY = y + lineHeight / 2f;
                for (LegendItem item : rows.get(r)) {
                    float size = formSize(item);
                    paint.setColor(item.color);
                    switch (legend.getForm()) {
                        case LINE:
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setStrokeWidth(dp(Float.isNaN(item.formLineWidth) ? 3f : item.formLineWidth));
                            canvas.drawLine(x, centerY, x + size, centerY, paint);
                            break;
                        case CIRCLE:
                            paint.setStyle(Paint.Style.FILL);
                            canvas.drawCircle(x + size / 2f, centerY, size / 2f, paint);
                            break;
                        default:
                            paint.setStyle(Paint.Style.FILL);
                            canvas.drawRect(x, centerY - size / 2f, x + size, centerY + size / 2f, paint);
                    }
                    x += size;
                    if (!TextUtils.isEmpty(item.label)) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(legend.getTextColor());
                        x += dp(5f);
                        canvas.drawText(item.label, x, centerY - (fm.ascent + fm.descent) / 2f, paint);
                        x += paint.measureText(item.label);
                    }
                    x += dp(6f);
                }
                y += lineHeight + dp(3f);
            }
        }
    }

    /** The number of entries in all data sets. */
    protected abstract int entryCount();

    /** Recomputes the data's ranges after it changed. */
    protected abstract void calcMinMax();

    /** Adds the legend's lines for the data. */
    protected abstract void legendItems(List<LegendItem> items);

    /** Draws the data, and whatever goes around it, in area. */
    protected abstract void drawChart(Canvas canvas, RectF area);

    /** The pixel point of the highlighted entry, or null when it is not in view. */
    protected abstract float[] highlightPoint();

    protected abstract boolean onChartTouch(MotionEvent event);
}
