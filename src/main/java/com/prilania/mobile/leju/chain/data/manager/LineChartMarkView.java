/*
 * Marker popup for a line chart. It shows the highlighted point's x value, turned into text by the
 * formatter given at construction, after a fixed prefix, and is drawn centered above the touched
 * point.
 */
package com.prilania.mobile.leju.chain.data.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.prilania.android.sdk.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

public class LineChartMarkView extends MarkerView {

    private TextView timeText;
    private IAxisValueFormatter dateFormatter;
    DecimalFormat df = new DecimalFormat("0.00");


    public LineChartMarkView(Context context, IAxisValueFormatter dateFormatter) {
        super(context, R.layout.chart_marker_view);
        this.dateFormatter = dateFormatter;
        timeText = (TextView) findViewById(R.id.time_text);
    }

// callbacks every time the MarkerView is redrawn, can be used to update the
// content (user-interface)

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        if (getChartView() instanceof LineChart) {
            // Text is only updated when the marker is attached to a LineChart. The formatter
            // receives a null axis, so it must not rely on that argument.
            timeText.setText("当前推广时间：" + dateFormatter.getFormattedValue(e.getX(), null));
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts left by half the width and up by the full height: a 120×60 marker gets the offset
        // (-60, -60), which puts its bottom center on the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }



}
