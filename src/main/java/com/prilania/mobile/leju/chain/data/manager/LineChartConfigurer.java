/*
 * Styles an MPAndroidChart LineChart and fills it with one line per LineBeanInfo, with each line
 * bound to the left or the right y-axis. The constructor only stores the chart and context.
 * updateChart applies the styling, then the x-axis labels, then the line data, in that order.
 * setXLabels is public and can also be called on its own to replace the x-axis labels and
 * formatter. Both y-axes get integer-truncating label formatters, and the x-axis formatter maps
 * each whole x value to the label at that index.
 */
package com.prilania.mobile.leju.chain.data.manager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.prilania.android.sdk.R;
import com.prilania.mobile.leju.chain.data.bean.LineBeanInfo;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据分析 --》折线图表
 */
public class LineChartConfigurer {

    private LineChart chart;
    private Context context;

    /**
     * Only stores the chart and context; nothing is styled until updateChart runs setupChartStyle.
     */
    public LineChartConfigurer(LineChart lineChart, Context context) {
        this.chart = lineChart;
        YAxis leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();
        XAxis xAxis = lineChart.getXAxis();
        this.context = context;
    }



    /**
     * 表样式
     */

    private void setupChartStyle() {

        /**
         * 表格设置
         */

        chart.getDescription().setEnabled(false);
        // 设置触摸事件
        chart.setTouchEnabled(true);
        // 设置拖拽力的力度（摩擦力）
        chart.setDragDecelerationFrictionCoef(0.9f);

        // 设置是否可以拖拽
        chart.setDragEnabled(true);

        // 设置可以缩放
        chart.setScaleEnabled(true);

        // 是否绘制表格背景
        chart.setDrawGridBackground(false);
        // This color only shows while setDrawGridBackground is true, and the grid background is
        // turned off both above and below.
        chart.setGridBackgroundColor(Color.parseColor("#90FFFFFF"));

        chart.setPinchZoom(false);
        // 设置背景
        chart.setBackgroundColor(Color.WHITE);
        // 是否绘制边线
        chart.setDrawBorders(false);

        /**
         * 右侧样式
         */

        // 是否绘制右侧轴
        chart.getAxisRight().setEnabled(true);
        // 不绘制网格线
        chart.getAxisRight().setDrawGridLines(false);
        // Dash pattern for this axis's grid lines: 15-unit dashes, 10-unit gaps, no phase shift.
        chart.getAxisRight().enableGridDashedLine(15f, 10f, 0f);
        // 上坐标轴间隔
        chart.getAxisRight().setGranularity(1f);
        chart.getAxisRight().setAxisLineColor(Color.parseColor("#f5f5f5"));

        /**
         * 左侧样式
         */

        // 不绘制网格线
        chart.getAxisLeft().setDrawGridLines(false);

        /**
         * x轴样式
         * 
         * 设置x轴绘制位置(默认上方)
         */

        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        chart.getXAxis().setAxisLineColor(Color.parseColor("#f5f5f5"));

        // 设置无数据时的描述文字
        chart.setNoDataText("暂无数据 !");
        // No-data text is drawn in white. The touch, drag and scale calls that follow override the
        // enabled ones above, so the styled chart ends up display-only.
        chart.setNoDataTextColor(Color.WHITE);

        // 隐藏网格线
        chart.setDrawGridBackground(false);

        // 隐藏表格的描述
        chart.getDescription().setEnabled(false);

        // 设置是否可以触摸
        chart.setTouchEnabled(false);

        // 拖拽
        chart.setDragEnabled(false);
        // 设置是否可以缩放
        chart.setScaleEnabled(false);

        // The left axis gets the same dash pattern, granularity and axis-line color as the right
        // axis.
        chart.getAxisLeft().enableGridDashedLine(15f, 10f, 0f);
        // 上坐标轴间隔
        chart.getAxisLeft().setGranularity(1f);
        // 坐标轴颜色
        chart.getAxisLeft().setAxisLineColor(Color.parseColor("#f5f5f5"));

        /**
         * 表格标签
         */
        Legend mLegend = chart.getLegend();
        // 设置标签的左边，x,y轴的位移
        mLegend.setWordWrapEnabled(true);
        // Zero offsets keep the legend flush with the chart edge.
        mLegend.setXOffset(0f);
        mLegend.setYOffset(0f);
        // 图例在图表底部
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        /**
         * 设置图例在图的中间
         */
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);

        // 设置标签的摆放为横向排列
        mLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        // The legend is laid out outside the plot area, so the chart leaves room for it below the
        // plot.
        mLegend.setDrawInside(false);

        /**
         * x轴样式
         */
        XAxis xAxis = chart.getXAxis();
        // 设置字体大小
        xAxis.setTextSize(10f);
        xAxis.setDrawAxisLine(false);
        // 设置字体颜色
        xAxis.setGridColor(Color.parseColor("#606366"));
        // 启用竖向网格线
        xAxis.setDrawGridLines(true);
        // 设置网格颜色
        xAxis.setTextColor(Color.parseColor("#99333333"));
        // 设置显示的数量
        xAxis.setLabelCount(5, false);
        // Moves the x labels 15 units away from the axis.
        xAxis.setYOffset(15f);
        /**
         * Y轴样式
         */
        YAxis yAxis = chart.getAxisLeft();
        // 设置Y轴刻度条数为6条
        yAxis.setLabelCount(6, false);
        // 启用网格线
        yAxis.setDrawAxisLine(true);
        // 开始绘制 Y 轴数值
        yAxis.setDrawLabels(true);
        // 坐标轴步进
        yAxis.setSpaceTop(5f);
        // Space values are percentages of the axis range: with data spanning 0 to 100, a top space
        // of 5 adds 5 above the highest value.
        yAxis.setSpaceBottom(2f);
        yAxis.setGridColor(Color.parseColor("#99333333"));
        yAxis.setTextSize(11f);
        yAxis.setTextColor(Color.parseColor("#99333333"));
        yAxis.setGranularityEnabled(true);
        yAxis.setDrawTopYLabelEntry(true);
        // The second call overrides the first, so the left axis starts at 0 while its maximum
        // still follows the data.
        yAxis.setAxisMinimum(50f);
        yAxis.setAxisMinimum(0f);
        YAxis mRightAxis = chart.getAxisRight();
        // The right axis uses the same six-label hint as the left axis but hides its axis line.
        mRightAxis.setLabelCount(6, false);
        mRightAxis.setDrawAxisLine(false);
        mRightAxis.setDrawLabels(true);
        // The right axis leaves 15% headroom above its data, three times the left axis's 5%.
        mRightAxis.setSpaceTop(15f);
        mRightAxis.setGridColor(Color.parseColor("#99333333"));
        mRightAxis.setTextSize(11f);
        mRightAxis.setTextColor(Color.parseColor("#99333333"));
        mRightAxis.setGranularityEnabled(true);
        mRightAxis.setDrawTopYLabelEntry(true);
        // As on the left axis, the later call wins and the minimum is 0.
        mRightAxis.setAxisMinimum(50f);
        mRightAxis.setAxisMinimum(0f);

        mRightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The float is truncated toward zero, so 12.7 is shown as "12" and -0.5 as "0".
                try {
                    int index = (int) value;
                    return String.valueOf(index);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
        });

        // 设置Y轴刻度
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Same truncation as the right axis: 49.9 is shown as "49".
                try {
                    int index = (int) value;
                    return String.valueOf(index);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
        });

    }

    /**
     * 设置X轴Label值
     * 
     * @param labels X轴标签
     */
    public void setXLabels(final List<String> labels) {
        XAxis xAxis = chart.getXAxis();
        // With fewer than five labels, five is only a hint. With a null list or five or more
        // labels the count is forced, so exactly five evenly spaced labels are drawn, which may
        // fall between whole x values.
        if (labels != null && labels.size() < 5) {
            xAxis.setLabelCount(5, false);
        } else {
            xAxis.setLabelCount(5, true);
        }
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps unforced labels on whole x values, matching the entry indexes that
        // setLineData uses.
        xAxis.setGranularity(1f);
        // Pads 0.3 of an x step on each side, so the first and last points sit away from the plot
        // edges.
        xAxis.setSpaceMin(0.3f);
        xAxis.setSpaceMax(0.3f);
        xAxis.setTextSize(8f);
        xAxis.setTextColor(Color.parseColor("#99333333"));
        // The formatter keeps a reference to the caller's list, so later changes to that list show
        // up on the next redraw.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    int index = (int) value;
                    if (index < 0) {
                        return "";
                    }
                    // Maps x to the label at that index: with labels [Mon, Tue, Wed], 1.0 gives
                    // "Tue", 2.9 gives "Wed" and 3.0 gives "". A null or empty list blanks every
                    // label.
                    if (labels != null && labels.size() > 0) {
                        if (index < labels.size()) {
                            return labels.get(index % labels.size());
                        } else {
                            return "";
                        }
                    } else {
                        return "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
        });
        xAxis.setDrawAxisLine(false);
        // Redraws, so the new labels appear even when this is called outside updateChart.
        chart.invalidate();
    }

    /**
     * 设置曲线数据
     */
    private void setLineData(List<LineBeanInfo> entries, String LineName) {

        // 设置线条颜色
        List<Integer> cList = new ArrayList<>();
        // The first color is for lines on the left y-axis and the second for lines on the right;
        // both are read from resources through the stored context.
        cList.add(context.getResources().getColor(R.color.color_FF4800));
        cList.add(context.getResources().getColor(R.color.color_0A86E9));

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // Each LineBeanInfo becomes one data set, so entries and every valueNum list must be
        // non-null. An empty entries list yields chart data with no lines.
        for (int j = 0; j < entries.size(); j++) {
            // A fresh entry list for each bean keeps each line's points separate.
            ArrayList<Entry> values = new ArrayList<Entry>();
            List<String> valueStr = entries.get(j).valueNum;
            // The x value is the string's position in the list, not a running count, so skipped
            // values leave gaps: ["3", "", "x", "5"] gives the points (0, 3) and (3, 5), and "x"
            // is logged by the catch and dropped.
            for (int i = 0; i < valueStr.size(); i++) {
                // 这里设置没有数据的话不算入
                if (!TextUtils.isEmpty(valueStr.get(i))) {
                    try {
                        float val = Float.valueOf(valueStr.get(i));
                        values.add(new Entry(i, val));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            // 创建一个数据集,并给它一个类型
            LineDataSet set = new LineDataSet(values, "");
            /* 顶部数值是否展示 */
            set.setDrawValues(false);
            set.setValueTextSize(11f);
            /**
             * 设置曲线模式，可选值 LINEAR CUBIC_BEZIER HORIZONTAL_BEZIER STEPPED
             */
            set.setMode(LineDataSet.Mode.LINEAR);
            //判断是绑定右侧y轴还是左侧y轴
            int colorId = cList.get(0);
            // Right-axis lines take the second color; all others keep the first.
            if (entries.get(j).isShowRight) {
                // 绑定右侧y轴
                set.setAxisDependency(YAxis.AxisDependency.RIGHT);
                colorId = cList.get(1);
            } else {
                set.setAxisDependency(YAxis.AxisDependency.LEFT);
            }
            // 设置曲线宽度
            set.setLineWidth(1.5f);
            // 设置节点半径
            set.setCircleRadius(2f);
            // 设置拐点处的圆孔大小
            set.setCircleHoleRadius(0.8f);
            set.setCircleHoleColor(context.getResources().getColor(R.color.white));
            // Repeats the value setting above; 10f replaces the earlier 11f text size, though
            // values stay hidden.
            set.setDrawValues(false);
            set.setValueTextSize(10f);
            // 线的颜色
            set.setColor(colorId);
            // 拐点小圈的颜色
            set.setCircleColor(colorId);
            // Fill and highlight colors match the line, so a selected point and any fill keep the
            // line's color.
            set.setFillColor(colorId);
            set.setHighLightColor(colorId);
            // 设置数值字体的颜色
            set.setValueTextColor(colorId);
            dataSets.add(set);// 添加这条线到数据集中
        }

        // 创建一个用来画曲线的数据集
        LineData lineData = new LineData(dataSets);
        // notifyDataSetChanged recomputes the axis ranges from the new sets before invalidate
        // redraws.
        chart.setData(lineData);
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    /**
     * 设置X轴标签和曲线数据
     * 
     * @param labels x轴显示的数据
     * @param entries 曲线数据
     */
    public void updateChart(final List<String> labels, List<LineBeanInfo> entries) {
        // Order matters: setXLabels runs after setupChartStyle, so its x-axis text size, grid and
        // label-count settings replace the styling defaults. Styling is reapplied on every update.
        setupChartStyle();
        // 添加X坐标数据
        setXLabels(labels);
        setLineData(entries, "");
    }

}
