/*
 * Stand-in for MPAndroidChart's AxisBase (the chart library is not served from Maven Central): an
 * axis's look (labels, grid lines, axis line), its range and where its labels fall. The chart hands
 * it the data's range (calculate); computeLabels then places the labels over the part in view:
 * labelCount of them evenly from end to end when forced, else at a round step (1, 2 or 5 times a power of ten, no finer than
 * the granularity) within the range. Labels are written by the value formatter, or with as many
 * decimals as the step needs.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private int gridColor = Color.rgb(200, 200, 200);
    private int axisLineColor = Color.GRAY;
    private float[] gridDash;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean customMinimum;
    private float axisMinimum;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private ValueFormatter valueFormatter;
    private float spaceMin;
    private float spaceMax;

    /** The range and the label positions, set by calculate and computeLabels. */
    public float mAxisMinimum;
    public float mAxisMaximum = 1f;
    public float[] mEntries = new float[0];
    private int decimals;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    /** Grid lines drawn as dashes: lineLength on, spaceLength off, starting at phase (dp). */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[]{lineLength, spaceLength, phase};
    }

    /** {on, off, phase} in dp, or null for solid grid lines. */
    public float[] getGridDash() {
        return gridDash;
    }

    /** count is kept within 2..25; force puts the labels evenly from one end to the other. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }

    /** Fixes the low end of the axis instead of taking it from the data. */
    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    protected boolean isAxisMinCustom() {
        return customMinimum;
    }

    protected float getAxisMinimum() {
        return axisMinimum;
    }

    /** The smallest step between labels; turns the granularity on. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The formatter set, or one that writes the value with the decimals the label step needs. */
    public ValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    StringBuilder pattern = new StringBuilder("###,###,##0");
                    for (int i = 0; i < decimals; i++) pattern.append(i == 0 ? ".0" : "0");
                    return new DecimalFormat(pattern.toString()).format(value);
                }
            };
        }
        return valueFormatter;
    }

    /** Room left before the lowest x value, in x units. */
    public void setSpaceMin(float space) {
        spaceMin = space;
    }

    /** Room left after the highest x value, in x units. */
    public void setSpaceMax(float space) {
        spaceMax = space;
    }

    /** Sets the range from the data's lowest and highest value. */
    public void calculate(float dataMin, float dataMax) {
        mAxisMinimum = customMinimum ? axisMinimum : dataMin - spaceMin;
        mAxisMaximum = dataMax + spaceMax;
        if (mAxisMaximum <= mAxisMinimum) {
            mAxisMaximum = mAxisMinimum + 1f;
        }
    }

    /** Places the labels between min and max, the part of the range in view. */
    public void computeLabels(float min, float max) {
        double range = max - min;
        if (!(range > 0)) {
            mEntries = new float[0];
            return;
        }
        double step;
        if (forceLabels) {
            step = range / (labelCount - 1);
            mEntries = new float[labelCount];
            for (int i = 0; i < labelCount; i++) {
                mEntries[i] = (float) (min + i * step) + 0f;
            }
        } else {
            double raw = range / labelCount;
            if (granularityEnabled) {
                raw = Math.max(raw, granularity);
            }
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            double normal = raw / magnitude;
            step = (normal > 5 ? 10 : normal > 2 ? 5 : normal > 1 ? 2 : 1) * magnitude;
            double first = Math.ceil(min / step) * step;
            int count = (int) Math.floor((max - first) / step + 1e-6) + 1;
            mEntries = new float[Math.max(0, count)];
            for (int i = 0; i < mEntries.length; i++) {
                mEntries[i] = (float) (first + i * step) + 0f;
            }
        }
        decimals = step >= 1 || step <= 0 ? 0 : (int) Math.ceil(-Math.log10(step));
    }
}
