/*
 * Stand-in for MPAndroidChart's IPieDataSet (the chart library is not served from Maven Central):
 * the type PieData holds. PieDataSet is the one kind of pie data set; the chart draws it.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IPieDataSet {
}
