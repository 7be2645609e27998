/*
 * Stand-in for MPAndroidChart's PieData (the chart library is not served from Maven Central): the
 * one data set of a PieChart; its value formatter and text size apply to that set.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.Collections;

public class PieData extends ChartData<IPieDataSet> {

    public PieData(IPieDataSet dataSet) {
        super(new ArrayList<>(Collections.singletonList(dataSet)));
    }

    public PieDataSet getDataSet() {
        return (PieDataSet) getDataSetByIndex(0);
    }

    public void setValueFormatter(ValueFormatter formatter) {
        getDataSet().setValueFormatter(formatter);
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        getDataSet().setValueTextSize(size);
    }
}
