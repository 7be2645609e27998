/*
 * Styles a LineChart as soon as it is constructed, then shows a single line built from
 * ChartDataItem values, with each item's name as its x-axis label. showData replaces the chart
 * data and installs an x-axis formatter over the item list. setFillDrawable and attachMarker both
 * work on what showData left behind. attachMarker takes whatever x-axis formatter is current at
 * call time, so it should follow showData for the marker to show item names. The right y-axis and
 * the legend are disabled.
 */
package com.prilania.mobile.leju.chain.data.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineRadarDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据分析 --》平台折线图表
 */

public class LineChartManager {

    private Legend legend;
    /**
     * Axis and legend handles are cached, so showData can restyle the x-axis and left axis without
     * looking them up again.
     */
    private YAxis leftAxis;
    private YAxis rightAxis;
    private LineChart chart;
    private XAxis xAxis;

    public LineChartManager(LineChart lineChart) {
        this.chart = lineChart;
        leftAxis = lineChart.getAxisLeft();
        rightAxis = lineChart.getAxisRight();
        xAxis = lineChart.getXAxis();
        // Styling runs right away, so the chart is configured before any data is set.
        setupChart(lineChart);
    }

    private void setupChart(LineChart lineChart) {
        lineChart.setDrawGridBackground(false);
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setDrawBorders(false);
        lineChart.setDoubleTapToZoomEnabled(false);

        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);
        xAxis = lineChart.getXAxis();
        leftAxis = lineChart.getAxisLeft();
        rightAxis = lineChart.getAxisRight();
        leftAxis.enableGridDashedLine(15f, 10f, 0f);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setEnabled(false);
        rightAxis.setDrawTopYLabelEntry(true);
        rightAxis.setAxisMinimum(50f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The x-axis starts at 0, the index of the first item in showData.
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        xAxis.setTextSize(8f);
        xAxis.setDrawAxisLine(false);
        xAxis.setGridColor(Color.parseColor("#E7E8E9"));
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.parseColor("#9B9B9B"));
        xAxis.setAxisLineColor(Color.parseColor("#E7E8E9"));
        // The left axis is pinned at 0; its top follows the data plus 5% of the range.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setSpaceTop(5.0f);
        leftAxis.setSpaceBottom(2.0f);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawTopYLabelEntry(true);
        leftAxis.setTextColor(Color.parseColor("#9B9B9B"));
        leftAxis.setAxisLineColor(Color.parseColor("#E7E8E9"));
        legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(10f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setEnabled(false);
    }

    /**
     * @param set  set
     * @param resId 曲线颜色
     * @param mode 曲线模式
     */
    private void styleDataSet(LineDataSet set, int resId, LineDataSet.Mode mode) {
        // The int goes straight to setColor, so it must be a color value, not a resource id.
        set.setColor(resId);
        set.setValueTextColor(resId);
        set.setLineWidth(1f);
        set.setCircleRadius(3f);
        set.setDrawCircleHole(false);
        set.setDrawValues(false);
        // Circles and values are hidden, so the circle radius and value text size only matter if
        // those are turned back on.
        set.setDrawCircles(false);
        set.setValueTextSize(10f);
        set.setDrawFilled(false);
        set.setFormLineWidth(1f);
        set.setFormSize(15f);
        // A null mode falls back to HORIZONTAL_BEZIER, the same mode that showData passes
        // explicitly.
        if (mode == null) {
            set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        } else {
            set.setMode(mode);
        }
    }

    // 填充曲线下方区域
    public void setFillDrawable(Drawable drawable) {

        // Does nothing until showData has set data; only the first data set gets the fill.
        if (this.chart.getData() != null && this.chart.getData().getDataSetCount() > 0) {

            // The cast to LineDataSet holds for the sets created by showData.
            LineRadarDataSet set1 = (LineDataSet) this.chart.getData().getDataSetByIndex(0);
            set1.setDrawFilled(true);
            set1.setFillDrawable(drawable);
            this.chart.invalidate();
        }

    }

    /**
     * @param items 数据集合
     * @param name  标签
     * @param color 曲线颜色
     */
    public void showData(final List<ChartDataItem> items, String name, int color) {
        // Entry x is the item's index, so x values 0 to n-1 line up with the formatter below.
        // items must be non-null.
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {

            ChartDataItem item = items.get(i);
            Entry entry = new Entry(i, (float) item.getValue());
            entries.add(entry);
        }

        // Five or more items force exactly five evenly spaced labels. With fewer items, five is
        // only a hint, and granularity 1 keeps the labels on whole indexes.
        if (items != null && items.size() >= 5) {
            xAxis.setLabelCount(5, true);
        } else {
            xAxis.setLabelCount(5, false);
        }
        xAxis.setGranularity(1f);
        xAxis.setSpaceMin(0f);
        // No padding before the first point, and 0.2 of a step after the last one.
        xAxis.setSpaceMax(0.2f);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    // The index wraps by the item count: with 5 items, 6.0 gives item 1. A
                    // negative value leaves a negative index, and an empty list divides by zero;
                    // both throw into the catch and give an empty label.
                    int index = (int) value % items.size();
                    return items.get(index).getName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }
        });
        // Forces six evenly spaced labels on the left axis.
        leftAxis.setLabelCount(6, true);
        LineDataSet set = new LineDataSet(entries, name);
        styleDataSet(set, color, LineDataSet.Mode.HORIZONTAL_BEZIER);
        LineData data = new LineData(set);
        // Replaces any earlier data, so a fill set by setFillDrawable must be applied again after
        // each call.
        chart.setData(data);
    }

    /**
     * 设置底部标签MarkerView
     */
    public void attachMarker(Context context) {
        // The marker keeps the axis formatter that exists now; a later showData installs a new
        // formatter that this marker does not see.
        LineChartMarkView markerView = new LineChartMarkView(context,
                xAxis.getValueFormatter());
        markerView.setChartView(chart);
        chart.setMarker(markerView);
        chart.invalidate();
    }

}
