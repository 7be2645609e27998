/*
 * Stand-in for MPAndroidChart's LineChart (the chart library is not served from Maven Central):
 * draws each LineDataSet as a line through its entries (x = the entry's x), against the left or
 * the right y axis (each with its own range), straight or as a horizontal curve, with an optional
 * fill (a colour or a drawable) under it, circles on its points and its values. Around the data:
 * the grid, the axis lines and the axis labels (from each axis's value formatter). A tap
 * highlights the nearest entry (a tap on it again clears it) and shows the marker; when enabled,
 * pinching or double-tapping zooms, and dragging moves the zoomed view, slowing by the friction
 * coefficient after a fling.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Draws the data sets of a LineData as paths inside a content rectangle that drawChart sizes from
 * the widths of the axis labels. Zoom (zoomX, zoomY) and pan (transX, transY) enter through the
 * four coordinate conversions that the drawing and hit-test steps share. The gesture detectors
 * change zoom and pan only through zoom and translate, and each of these clamps the pan so the
 * view stays within the zoomed content and then invalidates. A single tap picks the entry nearest
 * in pixels and hands it to select. The fling runnable reposts itself each frame until the speed
 * drops below its threshold.
 */
public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * Defaults to true here, whereas the library's BarLineChartBase starts with the grid
     * background off.
     */
    private boolean drawGridBackground = true;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean drawBorders;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private float friction = 0.9f;
    private final RectF content = new RectF();
    private float zoomX = 1f;
    private float zoomY = 1f;
    private float transX;
    private float transY;
    private float velocityX;
    private float velocityY;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private final DecimalFormat valueFormat = new DecimalFormat("###,###,##0.#");

    private final Runnable deceleration = new Runnable() {
        @Override
        public void run() {
            velocityX *= friction;
            velocityY *= friction;
            translate(velocityX * 0.016f, velocityY * 0.016f);
            if (Math.abs(velocityX) + Math.abs(velocityY) > 20f) {
                postOnAnimation(this);
            }
        }
    };

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                removeCallbacks(deceleration);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                highlightNearest(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapToZoom && scaleEnabled) {
                    zoom(1.4f, 1.4f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!dragEnabled || (zoomX == 1f && zoomY == 1f)) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                translate(-dx, -dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (dragEnabled && friction > 0f) {
                    velocityX = vx;
                    velocityY = vy;
                    postOnAnimation(deceleration);
                }
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                if (!scaleEnabled) {
                    return false;
                }
                if (pinchZoom) {
                    zoom(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                } else {
                    float fx = d.getPreviousSpanX() > 0 ? d.getCurrentSpanX() / d.getPreviousSpanX() : 1f;
                    float fy = d.getPreviousSpanY() > 0 ? d.getCurrentSpanY() / d.getPreviousSpanY() : 1f;
                    zoom(fx, fy, d.getFocusX(), d.getFocusY());
                }
                return true;
            }
        });
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** True zooms both axes alike; false zooms each by the fingers' spread along it. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    /** How much of a fling's speed is kept each frame: 0 stops at once, near 1 glides long. */
    public void setDragDecelerationFrictionCoef(float coef) {
        friction = Math.max(0f, Math.min(0.999f, coef));
    }

    private LineDataSet set(int index) {
        return (LineDataSet) mData.getDataSetByIndex(index);
    }

    private YAxis axisOf(LineDataSet set) {
        return set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
    }

    @Override
    protected int entryCount() {
        int count = 0;
        for (ILineDataSet s : mData.getDataSets()) count += ((LineDataSet) s).getEntryCount();
        return count;
    }

    @Override
    protected void calcMinMax() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float[] left = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] right = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet s = set(i);
            if (s.getEntryCount() == 0) continue;
            xMin = Math.min(xMin, s.getXMin());
            xMax = Math.max(xMax, s.getXMax());
            float[] range = axisOf(s) == axisRight ? right : left;
            range[0] = Math.min(range[0], s.getYMin());
            range[1] = Math.max(range[1], s.getYMax());
        }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 0f;
        }
        // An axis with no line of its own shows the other axis's range.
        if (left[0] > left[1]) left = right;
        if (right[0] > right[1]) right = left;
        if (left[0] > left[1]) left = new float[]{0f, 0f};
        if (right[0] > right[1]) right = left;
        xAxis.calculate(xMin, xMax);
        axisLeft.calculate(left[0], left[1]);
        axisRight.calculate(right[0], right[1]);
    }

    @Override
    protected void legendItems(List<LegendItem> items) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet s = set(i);
            items.add(new LegendItem(s.getLabel(), s.getColor(0), s.getFormSize(), s.getFormLineWidth()));
        }
    }

    private float xToPx(float x) {
        float range = xAxis.mAxisMaximum - xAxis.mAxisMinimum;
        return content.left + transX + (x - xAxis.mAxisMinimum) / range * content.width() * zoomX;
    }

    private float pxToX(float px) {
        float range = xAxis.mAxisMaximum - xAxis.mAxisMinimum;
        return xAxis.mAxisMinimum + (px - content.left - transX) / (content.width() * zoomX) * range;
    }

    private float yToPx(float y, YAxis axis) {
        float range = axis.mAxisMaximum - axis.mAxisMinimum;
        return content.bottom + transY - (y - axis.mAxisMinimum) / range * phaseY * content.height() * zoomY;
    }

    private float pxToY(float py, YAxis axis) {
        float range = axis.mAxisMaximum - axis.mAxisMinimum;
        return axis.mAxisMinimum + (content.bottom + transY - py) / (content.height() * zoomY) * range;
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    /** The label positions of a y axis that are drawn (the top one may be left out). */
    private int yLabelCount(YAxis axis) {
        int n = axis.mEntries.length;
        return axis.isDrawTopYLabelEntryEnabled() || n == 0 ? n : n - 1;
    }

    private float maxLabelWidth(YAxis axis) {
        paint.setTextSize(dp(axis.getTextSize()));
        float max = 0f;
        for (int i = 0; i < yLabelCount(axis); i++) {
            max = Math.max(max, paint.measureText(axis.getValueFormatter().getFormattedValue(axis.mEntries[i], axis)));
        }
        return max;
    }

    private float textHeight(AxisBase axis) {
        paint.setTextSize(dp(axis.getTextSize()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        // The labels first, over the whole range, to know the room they take.
        axisLeft.computeLabels(axisLeft.mAxisMinimum, axisLeft.mAxisMaximum);
        axisRight.computeLabels(axisRight.mAxisMinimum, axisRight.mAxisMaximum);
        float base = dp(10f);
        content.set(area.left + base, area.top + base, area.right - base, area.bottom - base);
        if (showsLabels(axisLeft)) content.left += maxLabelWidth(axisLeft) + dp(axisLeft.getXOffset());
        if (showsLabels(axisRight)) content.right -= maxLabelWidth(axisRight) + dp(axisRight.getXOffset());
        if (showsLabels(xAxis)) {
            float room = textHeight(xAxis) + dp(xAxis.getYOffset());
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) content.bottom -= room;
            else content.top += room;
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        clampTranslation();
        // Then the labels of what is in view.
        xAxis.computeLabels(pxToX(content.left), pxToX(content.right));
        axisLeft.computeLabels(pxToY(content.bottom, axisLeft), pxToY(content.top, axisLeft));
        axisRight.computeLabels(pxToY(content.bottom, axisRight), pxToY(content.top, axisRight));

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(content, paint);
        }
        drawGrid(canvas);
        int saved = canvas.save();
        canvas.clipRect(content.left, content.top, content.left + content.width() * phaseX, content.bottom);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            if (set(i).getEntryCount() > 0) drawDataSet(canvas, set(i));
        }
        drawHighlight(canvas);
        canvas.restoreToCount(saved);
        drawAxisLines(canvas);
        drawLabels(canvas);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1f));
            paint.setColor(Color.BLACK);
            canvas.drawRect(content, paint);
        }
    }

    private void gridPaint(AxisBase axis) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1f));
        paint.setColor(axis.getGridColor());
        float[] dash = axis.getGridDash();
        paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dp(dash[0]), dp(dash[1])}, dp(dash[2])));
    }

    private void drawGrid(Canvas canvas) {
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            gridPaint(xAxis);
            for (float x : xAxis.mEntries) {
                float px = xToPx(x);
                if (px >= content.left - 1 && px <= content.right + 1) {
                    canvas.drawPath(line(px, content.top, px, content.bottom), paint);
                }
            }
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) continue;
            gridPaint(axis);
            for (float y : axis.mEntries) {
                float py = yToPx(y, axis);
                if (py >= content.top - 1 && py <= content.bottom + 1) {
                    canvas.drawPath(line(content.left, py, content.right, py), paint);
                }
            }
        }
        paint.setPathEffect(null);
    }

    private static Path line(float x1, float y1, float x2, float y2) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        return path;
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        YAxis axis = axisOf(set);
        int count = set.getEntryCount();
        float[] xs = new float[count];
        float[] ys = new float[count];
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            xs[i] = xToPx(e.getX());
            ys[i] = yToPx(e.getY(), axis);
            if (i == 0) {
                path.moveTo(xs[i], ys[i]);
            } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float mid = (xs[i - 1] + xs[i]) / 2f;
                path.cubicTo(mid, ys[i - 1], mid, ys[i], xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        if (set.isDrawFilledEnabled()) {
            float bottom = yToPx(axis.mAxisMinimum, axis);
            Path fill = new Path(path);
            fill.lineTo(xs[count - 1], bottom);
            fill.lineTo(xs[0], bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int saved = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) Math.ceil(bottom));
                drawable.draw(canvas);
                canvas.restoreToCount(saved);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                // The fill alpha is fixed at 85 here, whatever the set's fill alpha is, whereas
                // the library draws with the set's fill alpha, which starts at 85.
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        // The whole line takes the set's first colour here, whereas the library colours each
        // segment from the set's colour list when that list holds more than one colour.
        paint.setColor(set.getColor(0));
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        if (set.isDrawCirclesEnabled()) {
            float radius = dp(set.getCircleRadius());
            float hole = dp(set.getCircleHoleRadius());
            for (int i = 0; i < count; i++) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], radius, paint);
                if (set.isDrawCircleHoleEnabled() && hole > 0 && hole < radius) {
                    paint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(xs[i], ys[i], hole, paint);
                }
            }
        }
        if (set.isDrawValuesEnabled()) {
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(dp(set.getValueTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            ValueFormatter formatter = set.getValueFormatter();
            float lift = (set.isDrawCirclesEnabled() ? dp(set.getCircleRadius()) : 0f) + dp(4f);
            for (int i = 0; i < count; i++) {
                float y = set.getEntryForIndex(i).getY();
                String text = formatter != null ? formatter.getFormattedValue(y) : valueFormat.format(y);
                canvas.drawText(text, xs[i], ys[i] - lift, paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private void drawHighlight(Canvas canvas) {
        float[] point = highlightPoint();
        if (point == null) return;
        paint.setStyle(Paint.Style.STROKE);
        // The line is always 1dp wide here, ignoring the set's highlight line width, which the
        // library uses and which is 0.5dp by default.
        paint.setStrokeWidth(dp(1f));
        paint.setColor(set(highlighted.getDataSetIndex()).getHighLightColor());
        canvas.drawLine(point[0], content.top, point[0], content.bottom, paint);
        canvas.drawLine(content.left, point[1], content.right, point[1], paint);
    }

    private void drawAxisLines(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1f));
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            paint.setColor(axisRight.getAxisLineColor());
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
    }

    private void drawLabels(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        if (showsLabels(xAxis)) {
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setColor(xAxis.getTextColor());
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? content.bottom + dp(xAxis.getYOffset()) - fm.ascent
                    : content.top - dp(xAxis.getYOffset()) - fm.descent;
            for (float x : xAxis.mEntries) {
                float px = xToPx(x);
                if (px < content.left - 1 || px > content.right + 1) continue;
                String text = xAxis.getValueFormatter().getFormattedValue(x, xAxis);
                float half = paint.measureText(text) / 2f;
                // Kept inside the chart at both ends.
                float center = Math.max(half, Math.min(getWidth() - half, px));
                canvas.drawText(text, center - half, baseline, paint);
            }
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!showsLabels(axis)) continue;
            paint.setTextSize(dp(axis.getTextSize()));
            paint.setColor(axis.getTextColor());
            Paint.FontMetrics fm = paint.getFontMetrics();
            boolean left = axis == axisLeft;
            paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = left ? content.left - dp(axis.getXOffset()) : content.right + dp(axis.getXOffset());
            for (int i = 0; i < yLabelCount(axis); i++) {
                float py = yToPx(axis.mEntries[i], axis);
                if (py < content.top - 1 || py > content.bottom + 1) continue;
                canvas.drawText(axis.getValueFormatter().getFormattedValue(axis.mEntries[i], axis), x,
                        py - (fm.ascent + fm.descent) / 2f, paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    @Override
    protected float[] highlightPoint() {
        if (highlighted == null || highlighted.getDataSetIndex() >= mData.getDataSetCount()) return null;
        float px = xToPx(highlighted.getX());
        float py = yToPx(highlighted.getY(), axisOf(set(highlighted.getDataSetIndex())));
        boolean inView = px >= content.left - 1 && px <= content.right + 1 && py >= content.top - 1 && py <= content.bottom + 1;
        return inView ? new float[]{px, py} : null;
    }

    /** Highlights the entry nearest to the point along x (then y); the highlighted one again clears it. */
    private void highlightNearest(float x, float y) {
        int bestSet = -1;
        Entry best = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet s = set(i);
            for (int j = 0; j < s.getEntryCount(); j++) {
                Entry e = s.getEntryForIndex(j);
                float dx = Math.abs(xToPx(e.getX()) - x);
                float dy = Math.abs(yToPx(e.getY(), axisOf(s)) - y);
                if (dx < bestDx - 0.5f || (Math.abs(dx - bestDx) <= 0.5f && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = e;
                    bestSet = i;
                }
            }
        }
        if (best == null || (highlighted != null && highlighted.getDataSetIndex() == bestSet
                && highlighted.getX() == best.getX())) {
            select(null, null);
        } else {
            select(new Highlight(best.getX(), best.getY(), bestSet), best);
        }
    }

    private void zoom(float fx, float fy, float px, float py) {
        // Zoom is capped at 20x here, whereas the library's view port has no upper scale limit
        // unless one is set.
        float newX = Math.max(1f, Math.min(20f, zoomX * fx));
        float newY = Math.max(1f, Math.min(20f, zoomY * fy));
        float at = (px - content.left - transX) / (content.width() * zoomX);
        float up = (content.bottom + transY - py) / (content.height() * zoomY);
        zoomX = newX;
        zoomY = newY;
        transX = px - content.left - at * content.width() * zoomX;
        transY = py - content.bottom + up * content.height() * zoomY;
        clampTranslation();
        invalidate();
    }

    private void translate(float dx, float dy) {
        transX += dx;
        transY += dy;
        clampTranslation();
        invalidate();
    }

    private void clampTranslation() {
        transX = Math.max(-content.width() * (zoomX - 1f), Math.min(0f, transX));
        transY = Math.max(0f, Math.min(content.height() * (zoomY - 1f), transY));
    }

    @Override
    protected boolean onChartTouch(MotionEvent event) {
        scaleGestures.onTouchEvent(event);
        if (!scaleGestures.isInProgress()) {
            gestures.onTouchEvent(event);
        }
        return true;
    }
}
