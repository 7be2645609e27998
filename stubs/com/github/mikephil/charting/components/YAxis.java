/*
 * Stand-in for MPAndroidChart's YAxis (the chart library is not served from Maven Central): a y
 * axis, left or right, each with its own range. Unless a minimum is fixed, the range reaches
 * spaceBottom percent of the data's spread below the lowest value, and spaceTop percent above the
 * highest.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency dependency;
    private float spaceTop = 10f;
    private float spaceBottom = 10f;
    private boolean drawTopYLabelEntry = true;

    public YAxis(AxisDependency dependency) {
        this.dependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return dependency;
    }

    /** In percent of the data's spread. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    /** In percent of the data's spread. */
    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    /** False leaves out the label at the top of the axis. */
    public void setDrawTopYLabelEntry(boolean enabled) {
        drawTopYLabelEntry = enabled;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return drawTopYLabelEntry;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = isAxisMinCustom() ? getAxisMinimum() : dataMin;
        float spread = Math.max(0f, dataMax - min);
        mAxisMinimum = isAxisMinCustom() ? min : min - spread * spaceBottom / 100f;
        mAxisMaximum = dataMax + spread * spaceTop / 100f;
        if (mAxisMaximum <= mAxisMinimum) {
            mAxisMaximum = mAxisMinimum + 1f;
        }
    }
}
