/*
 * Stand-in for MPAndroidChart's PieDataSet (the chart library is not served from Maven Central):
 * the slices of a pie; their colours come from the colour list, in turn.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }
}
