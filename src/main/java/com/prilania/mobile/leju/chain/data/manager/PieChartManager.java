/*
 * Sets up a donut-style PieChart once at construction, then fills it from parallel lists of names,
 * values, descriptions and colors. Slice values are shown as percentages of the total. The legend,
 * the description and touch rotation are all disabled.
 */
package com.prilania.mobile.leju.chain.data.manager;

import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据分析
 * 
 * <p>
 * 
 * @desc：饼状图工具
 */

public class PieChartManager {

    PieChart chart;

    public PieChartManager(PieChart chart) {
        this.chart = chart;
        setupChart();
    }

    /**
     * 设置表格基本信息
     */
    private void setupChart() {

        // 初始化
        Description description = new Description();
        description.setEnabled(false);

        chart.setDescription(description);
        // The hole radius is a percentage of the pie radius.
        chart.setHoleRadius(50f);// 内孔半径

        chart.setEntryLabelTextSize(9f); // 字体大小

        chart.setTransparentCircleRadius(30f); // 半透明圈
        // 设置圆环中间的字体
        chart.setDrawCenterText(true);
        // 是否绘制中间的孔
        chart.setDrawHoleEnabled(true);
        chart.setRotationAngle(90f); // 初始旋转角度
        // enable rotation of the chart by touch
        chart.setRotationEnabled(true); // 设置是否可以旋转
        // 描述文字显示百分比还是值
        chart.setUsePercentValues(true);

        // Overrides the enable call above, so the pie cannot be rotated by touch.
        chart.setRotationEnabled(false);

        Legend mLegend = chart.getLegend();
        // 图例在顶部显示
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        // 在饼状图右边显示
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);

        mLegend.setOrientation(Legend.LegendOrientation.VERTICAL);

        mLegend.setDrawInside(false);
        // The legend is disabled, so the alignment settings above only apply if it is turned back
        // on.
        mLegend.setEnabled(false);
        // 设置动画
        chart.animateXY(1000, 1000);
    }

    /**
     * 
     * @param nameList 标签名
     * @param valueList value得值
     * @param descriptions 分类别名
     * @param color 颜色
     */
    public void setPieData(List<String> nameList, List<Float> valueList,
            List<String> descriptions, List<Integer> color) {
        // nameList and descriptions are read at the same index as valueList, so both must be at
        // least as long; a shorter list throws IndexOutOfBoundsException.
        List<PieEntry> yValues = new ArrayList<>();
        for (int i = 0; i < valueList.size(); i++) {
            // Each description string is stored as the entry's data object.
            yValues.add(new PieEntry(valueList.get(i).floatValue(), nameList.get(i), descriptions.get(i)));
        }
        PieDataSet dataSet = new PieDataSet(yValues, ""); // 设置图示标签（可选）
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(9f);
        // Colors are applied per slice; with fewer colors than slices, the library cycles through
        // them.
        dataSet.setColors(color);

        dataSet.setValueTextColor(Color.WHITE);// 设置数值文本颜色，这里设置的为白色
        PieData pieData = new PieData(dataSet);
        // With percent values on, each slice shows its share of the total: the values 1 and 3 show
        // as 25 and 75 percent.
        pieData.setValueFormatter(new PercentFormatter(chart));
        pieData.setValueTextSize(9f); // 绘制每个饼状图上面的文字,设置字体大小

        dataSet.setValueTextColor(Color.WHITE);
        chart.setData(pieData);
        chart.invalidate(); // 更新绘制

    }

}
