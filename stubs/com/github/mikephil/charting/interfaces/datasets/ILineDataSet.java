/*
 * Stand-in for MPAndroidChart's ILineDataSet (the chart library is not served from Maven Central):
 * the type LineData holds. LineDataSet is the one kind of line data set; the chart draws it.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
