package com.prilania.mobile.leju.chain.data.manager;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.prilania.mobile.leju.chain.data.bean.LineBeanInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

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
        read.valueNum = Arrays.asList("3", "", "5");
        LineBeanInfo exposure = new LineBeanInfo();
        exposure.valueNum = Arrays.asList("100", "200", "300");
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
        assertEquals("05-02", labels.getFormattedValue(1.7f));
        assertEquals("", labels.getFormattedValue(3f));
    }
}
