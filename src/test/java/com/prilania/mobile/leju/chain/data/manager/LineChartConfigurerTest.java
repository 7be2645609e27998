/*
 * Drives LineChartConfigurer.updateChart on a real LineChart from the MPAndroidChart library, with
 * string series and date labels, then reads back the data sets, entries and axis formatters it
 * installed. The first test checks which axis each series uses, that a blank value leaves a gap,
 * and how x positions become labels. The second renders the chart so the left axis computes its
 * label positions, then checks their text.
 */
package com.prilania.mobile.leju.chain.data.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.prilania.mobile.leju.chain.data.bean.LineBeanInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The dashboard's read/exposure chart: each line on its own y axis, a blank day left as a gap,
 * x positions labelled by the dates.
 */
@RunWith(RobolectricTestRunner.class)
public class LineChartConfigurerTest {

    @Test
    public void readOnTheLeftExposureOnTheRightLabelledByDate() {
        Context context = RuntimeEnvironment.getApplication();
        LineChart chart = new LineChart(context);
        LineBeanInfo read = new LineBeanInfo();
        // The blank middle value becomes no entry rather than a zero, so this set holds two
        // entries, and the second one, "5", keeps x = 2 (its day's index), not 1.
        read.valueNum = Arrays.asList("3", "", "5");
        LineBeanInfo exposure = new LineBeanInfo();
        exposure.valueNum = Arrays.asList("100", "200", "300");
        // Only this series sets isShowRight, so only it is expected on the right axis.
        exposure.isShowRight = true;

        new LineChartConfigurer(chart, context).updateChart(Arrays.asList("05-01", "05-02", "05-03"),
                Arrays.asList(read, exposure));

        LineDataSet left = (LineDataSet) chart.getData().getDataSetByIndex(0);
        LineDataSet right = (LineDataSet) chart.getData().getDataSetByIndex(1);
        assertEquals(YAxis.AxisDependency.LEFT, left.getAxisDependency());
        assertEquals(YAxis.AxisDependency.RIGHT, right.getAxisDependency());
        assertEquals(2, left.getEntryCount());
        assertEquals(2f, left.getEntryForIndex(1).getX(), 0f);
        ValueFormatter labels = chart.getXAxis().getValueFormatter();
        // 1.7 gives the second date rather than the third, so the formatter takes the whole part
        // of x as the date index; 3 is past the last date and gives an empty label.
        assertEquals("05-02", labels.getFormattedValue(1.7f));
        assertEquals("", labels.getFormattedValue(3f));
    }

    @Test
    public void theReadAxisIsLabelledByDistinctWholeNumbers() {
        Context context = RuntimeEnvironment.getApplication();
        LineChart chart = new LineChart(context);
        LineBeanInfo read = new LineBeanInfo();
        read.valueNum = Arrays.asList("1", "2", "3");

        new LineChartConfigurer(chart, context).updateChart(Arrays.asList("05-01", "05-02", "05-03"),
                Arrays.asList(read));
        // The axis entries are read only after a measure, layout and draw at 1080x600, so the axis
        // has a real height to spread its labels over.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1080, 600);
        chart.draw(new Canvas(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888)));

        YAxis left = chart.getAxisLeft();
        List<String> labels = new ArrayList<>();
        for (float value : left.mEntries) labels.add(left.getValueFormatter().getFormattedValue(value));
        // Values 1 to 3 on an axis starting at zero give exactly one label per whole number, with
        // no fractional or repeated label between them.
        assertEquals(Arrays.asList("0", "1", "2", "3"), labels);
    }
}
