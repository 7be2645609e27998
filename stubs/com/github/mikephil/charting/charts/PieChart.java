/*
 * Stand-in for MPAndroidChart's PieChart (the chart library is not served from Maven Central):
 * draws the entries of its PieDataSet as slices (each its share of the total, in the set's
 * colours, clockwise from the rotation angle), with an optional hole and a translucent ring
 * around it, the centre text in the hole, and in each slice its value (as a percentage of the total
 * when percent values are on, through the set's value formatter) over its label. A tap on a slice
 * selects it (drawn pulled out; a tap on it again, in the hole or outside clears it); when rotation
 * is enabled, dragging turns the pie.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Draws the entries of one PieDataSet as slices, each sweeping its share of the summed y values,
 * starting at rotationAngle and scaled by the phaseX and phaseY animation factors, then paints the
 * hole and the centre text over them. drawChart stores the centre and radius that angleAt and
 * selectAt later read, so a touch is tested against the last drawn frame. With rotation enabled,
 * dragging past the touch slop turns the pie, and a release that did not rotate selects or clears
 * a slice.
 */
public class PieChart extends Chart<PieData> {
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;
    private float entryLabelTextSize = 13f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean usePercentValues;
    private final DecimalFormat valueFormat = new DecimalFormat("###,###,##0.#");
    private float centerX;
    private float centerY;
    private float radius;
    private float downX;
    private float downY;
    private float downAngle;
    private float downRotation;
    private boolean rotating;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** The translucent ring around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    /** The size of the slice labels, in dp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    private PieDataSet dataSet() {
        return mData.getDataSet();
    }

    private float total() {
        float total = 0f;
        for (int i = 0; i < dataSet().getEntryCount(); i++) total += dataSet().getEntryForIndex(i).getY();
        return total;
    }

    @Override
    protected int entryCount() {
        return mData.getDataSetCount() == 0 ? 0 : dataSet().getEntryCount();
    }

    @Override
    protected void calcMinMax() {
        // The slices are worked out from the total when drawn.
    }

    @Override
    protected void legendItems(List<LegendItem> items) {
        PieDataSet set = dataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            items.add(new LegendItem(set.getEntryForIndex(i).getLabel(), set.getColor(i), set.getFormSize(), set.getFormLineWidth()));
        }
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = dataSet();
        // A selected slice is pulled out by a fixed 8dp here, and the radius shrinks by the same
        // amount, whereas the library uses the set's selection shift, which is 18 by default.
        float shift = dp(8f);
        centerX = area.centerX();
        centerY = area.centerY();
        radius = Math.max(0f, Math.min(area.width(), area.height()) / 2f - shift);
        float hole = drawHole ? radius * holeRadius / 100f : 0f;
        float outer = hole + (radius - hole) * phaseY;
        float total = total();
        float[] starts = new float[set.getEntryCount()];
        float[] sweeps = new float[set.getEntryCount()];
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            sweeps[i] = total > 0 ? set.getEntryForIndex(i).getY() / total * 360f * phaseX : 0f;
            starts[i] = angle;
            angle += sweeps[i];
            if (sweeps[i] <= 0f) continue;
            float cx = centerX, cy = centerY;
            if (highlighted != null && (int) highlighted.getX() == i) {
                double mid = Math.toRadians(starts[i] + sweeps[i] / 2f);
                cx += (float) Math.cos(mid) * shift;
                cy += (float) Math.sin(mid) * shift;
            }
            paint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(cx - outer, cy - outer, cx + outer, cy + outer), starts[i], sweeps[i], true, paint);
        }
        if (drawHole) {
            if (transparentCircleRadius > holeRadius) {
                paint.setColor(Color.argb(100, 255, 255, 255));
                canvas.drawCircle(centerX, centerY, radius * transparentCircleRadius / 100f, paint);
            }
            paint.setColor(Color.WHITE);
            canvas.drawCircle(centerX, centerY, hole, paint);
        }
        drawSliceTexts(canvas, set, starts, sweeps, total, drawHole ? (radius + hole) / 2f : radius * 0.65f);
        if (drawCenterText && !TextUtils.isEmpty(centerText)) {
            paint.setColor(centerTextColor);
            paint.setTextSize(dp(centerTextSize));
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // The centre text is split only at line breaks and loses any spans here, whereas the
            // library lays it out wrapped to the hole and keeps its spans.
            String[] lines = centerText.toString().split("\n");
            float lineHeight = fm.descent - fm.ascent;
            float top = centerY - lines.length * lineHeight / 2f - fm.ascent;
            for (int i = 0; i < lines.length; i++) {
                canvas.drawText(lines[i], centerX, top + i * lineHeight, paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private void drawSliceTexts(Canvas canvas, PieDataSet set, float[] starts, float[] sweeps, float total, float at) {
        ValueFormatter formatter = set.getValueFormatter();
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (sweeps[i] <= 0f) continue;
            PieEntry entry = set.getEntryForIndex(i);
            double mid = Math.toRadians(starts[i] + sweeps[i] / 2f);
            float x = centerX + (float) Math.cos(mid) * at;
            float y = centerY + (float) Math.sin(mid) * at;
            String value = null;
            if (set.isDrawValuesEnabled()) {
                float v = usePercentValues ? entry.getY() / total * 100f : entry.getY();
                value = formatter != null ? formatter.getFormattedValue(v) : valueFormat.format(v);
            }
            String label = entry.getLabel();
            boolean both = value != null && !TextUtils.isEmpty(label);
            if (value != null) {
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                Paint.FontMetrics fm = paint.getFontMetrics();
                canvas.drawText(value, x, both ? y - fm.descent : y - (fm.ascent + fm.descent) / 2f, paint);
            }
            if (!TextUtils.isEmpty(label)) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(dp(entryLabelTextSize));
                Paint.FontMetrics fm = paint.getFontMetrics();
                canvas.drawText(label, x, both ? y - fm.ascent : y - (fm.ascent + fm.descent) / 2f, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected float[] highlightPoint() {
        // Gives no point here, whereas the library places the marker at the selected slice.
        return null;
    }

    /** The angle of a point around the centre, in degrees clockwise from three o'clock, 0..360. */
    private float angleAt(float x, float y) {
        float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        return (angle + 360f) % 360f;
    }

    @Override
    protected boolean onChartTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downAngle = angleAt(downX, downY);
                downRotation = rotationAngle;
                rotating = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (rotationEnabled && (rotating || Math.hypot(event.getX() - downX, event.getY() - downY) > slop)) {
                    rotating = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Here the rotation only follows the finger, whereas the library by default
                    // keeps the pie turning after a fling and slows it down.
                    rotationAngle = (downRotation + angleAt(event.getX(), event.getY()) - downAngle + 360f) % 360f;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!rotating) {
                    selectAt(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /** Selects the slice under the point; the selected slice again, the hole or outside clears it. */
    private void selectAt(float x, float y) {
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        float total = total();
        if (distance > radius || (drawHole && distance < radius * holeRadius / 100f) || total <= 0f) {
            select(null, null);
            return;
        }
        float angle = (angleAt(x, y) - rotationAngle + 720f) % 360f;
        float end = 0f;
        PieDataSet set = dataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += set.getEntryForIndex(i).getY() / total * 360f;
            if (angle < end) {
                if (highlighted != null && (int) highlighted.getX() == i) {
                    select(null, null);
                } else {
                    select(new Highlight(i, set.getEntryForIndex(i).getY(), 0), set.getEntryForIndex(i));
                }
                return;
            }
        }
        select(null, null);
    }
}
