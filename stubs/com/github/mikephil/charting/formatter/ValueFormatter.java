/*
 * Stand-in for MPAndroidChart's ValueFormatter (the chart library is not served from Maven
 * Central): turns a value into the text drawn for it, as an axis label or beside an entry.
 * Subclasses write the one-argument form; the axis form hands on to it.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter implements IAxisValueFormatter {

    public abstract String getFormattedValue(float value);

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
