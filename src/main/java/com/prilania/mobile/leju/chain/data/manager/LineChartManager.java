package com.prilania.mobile.leju.chain.data.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import b.b.a.a.c.h;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.j;
import com.github.mikephil.charting.data.k;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据分析 --》平台折线图表
 */

public class LineChartManager {

    private Legend legend;
    private YAxis leftAxis;
    private YAxis rightAxis;
    private LineChart chart;
    private XAxis xAxis;

    /**
     * Styling is applied once, here. showData supplies the data later.
     */
    public LineChartManager(LineChart lineChart) {
        this.chart = lineChart;
        leftAxis = lineChart.getAxisLeft();
        rightAxis = lineChart.getAxisRight();
        xAxis = lineChart.getXAxis();
        setupChart(lineChart);
    }

    private void setupChart(LineChart lineChart) {
        lineChart.setDrawGridBackground(false);
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setDrawBorders(false);
        lineChart.setDoubleTapToZoomEnabled(false);

        com.github.mikephil.charting.components.c_2 description = new com.github.mikephil.charting.components.c_2();
        description.a(false);
        lineChart.setDescription(description);
        xAxis = lineChart.getXAxis();
        leftAxis = lineChart.getAxisLeft();
        rightAxis = lineChart.getAxisRight();
        leftAxis.a(15f, 10f, 0f);
        rightAxis.c(false);
        rightAxis.a(false);
        rightAxis.f(true);
        rightAxis.c(50f);
        xAxis.a(XAxis.XAxisPosition.BOTTOM);
        xAxis.c(0f);
        xAxis.d(1f);
        xAxis.a(8f);
        xAxis.c(false);
        xAxis.c(Color.parseColor("#E7E8E9"));
        xAxis.b(false);
        xAxis.a(Color.parseColor("#9B9B9B"));
        xAxis.d(Color.parseColor("#E7E8E9"));
        leftAxis.c(0f);
        leftAxis.i(5.0f);
        leftAxis.h(2.0f);
        leftAxis.b(false);
        leftAxis.f(true);
        leftAxis.a(Color.parseColor("#9B9B9B"));
        leftAxis.d(Color.parseColor("#E7E8E9"));
        legend = lineChart.getLegend();
        legend.a(Legend.LegendForm.LINE);
        legend.a(10f);
        legend.a(Legend.LegendVerticalAlignment.BOTTOM);
        legend.a(Legend.LegendHorizontalAlignment.LEFT);
        legend.a(Legend.LegendOrientation.HORIZONTAL);
        legend.b(false);
        legend.a(false);
    }

    /**
     * @param set  set
     * @param resId 曲线颜色
     * @param mode 曲线模式
     */
    private void styleDataSet(LineDataSet set, int resId, LineDataSet.Mode mode) {
        // resId is passed on unchanged as the colour, so callers must give a colour int. showData
        // passes its color argument.
        set.f(resId);
        set.i(resId);
        set.e(1f);
        set.g(3f);
        set.d(false);
        set.a(false);
        set.c(false);
        set.a(10f);
        set.b(false);
        set.c(1f);
        set.d(15f);
        // A null mode falls back to HORIZONTAL_BEZIER.
        if (mode == null) {
            set.a(LineDataSet.Mode.HORIZONTAL_BEZIER);
        } else {
            set.a(mode);
        }
    }

    // 填充曲线下方区域
    public void setFillDrawable(Drawable drawable) {

        // Does nothing until data has been set, so call this after showData. Only the data set at
        // position 0 gets the drawable.
        if (this.chart.getData() != null && ((j) this.chart.getData()).b() > 0) {

            k set1 = (LineDataSet) ((j) this.chart.getData()).a(0);
            set1.b(true);
            set1.a(drawable);
            this.chart.invalidate();
        }

    }

    /**
     * @param items 数据集合
     * @param name  标签
     * @param color 曲线颜色
     */
    public void showData(final List<ChartDataItem> items, String name, int color) {
        // Each entry's x is the item's list position, so the x-axis formatter can map x back to
        // the item. For example, value 12.5 at position 3 gives Entry(3, 12.5f). The double is
        // narrowed to float.
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {

            ChartDataItem item = items.get(i);
            Entry entry = new Entry(i, (float) item.getValue());
            entries.add(entry);
        }

        // The cut-off is five items: 5 items take true, 4 take false.
        if (items != null && items.size() >= 5) {
            xAxis.a(5, true);
        } else {
            xAxis.a(5, false);
        }
        xAxis.d(1f);
        xAxis.f(0f);
        xAxis.g(0.2f);
        xAxis.b(false);
        // The label is the item name for x. Any exception is logged and gives an empty label, for
        // example when the list is empty (division by zero) or x is negative.
        xAxis.a(new h() {
            @Override
            public String a(float value) {
                try {
                    // The cast binds before %, so x is truncated and then wrapped. For example,
                    // 7.6 with 5 items gives index 2. An x of -1.2 gives -1, which makes get
                    // throw.
                    int index = (int) value % items.size();
                    return items.get(index).getName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }
        });
        leftAxis.a(6, true);
        LineDataSet set = new LineDataSet(entries, name);
        styleDataSet(set, color, LineDataSet.Mode.HORIZONTAL_BEZIER);
        j data = new j(set);
        chart.setData(data);
    }

    /**
     * 设置底部标签MarkerView
     */
    public void attachMarker(Context context) {
        // The marker is bound to this chart before being set, so its getChartView() is a LineChart
        // and its text is refreshed.
        LineChartMarkView markerView = new LineChartMarkView(context,
                xAxis.q());
        markerView.setChartView(chart);
        chart.setMarker(markerView);
        chart.invalidate();
    }

}
