/*
 * Builds a styled MPAndroidChart line chart and fills it from a JSON string holding up to three
 * time series. The constructor creates and styles the chart. Each loadData call resets the latest
 * values and time labels, parses the JSON, and hands the data from buildDataSets to the chart. The
 * mode chosen at construction decides which three keys under "data" are read and which legend
 * labels are used. Those labels are set only when a load reaches buildDataSets.
 */
package app.chart;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsChart {

    /**
     * Created once in the constructor and reused by every loadData call; getChart returns this
     * same instance.
     */
    private LineChart chart;

    /**
     * Read in buildDataSets, where "elem" and "page" each pick keys and labels; any other value
     * sets no labels, so earlier labels stay.
     */
    private String mode;

    private String userLabel = "";

    private String countLabel = "";

    private String accountLabel = "";

    /**
     * X-axis labels, one per item of the first (Dc) series only; the other two series reuse these
     * labels by index.
     */
    ArrayList<String> timeLabels = new ArrayList<String>();
    /**
     * 最新汇总数据
     */
    private float lastDcValue;

    /**
     * 最新汇总PV数据
     */
    private float lastPvValue;

    /**
     * 最新汇总UV数据
     */
    private float lastUvValue;

    /**
     * Builds and styles the chart at once; the chart shows its no-data text until loadData
     * supplies data.
     */
    public StatsChart(Context context, String mode) {
        chart = new LineChart(context);
        this.mode = mode;
        applyChartStyle(chart);
    }

    private void applyChartStyle(LineChart chart) {
        chart.setDrawBorders(false);
        chart.getDescription().setEnabled(false);
        chart.setNoDataText("暂无数据");

        chart.setDrawGridBackground(false);
        chart.setGridBackgroundColor(Color.CYAN);
        // enable touch gestures
        chart.setTouchEnabled(true);
        // enable dragging
        chart.setDragEnabled(true);
        // enable scaling
        chart.setScaleEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(false);
        chart.setBackgroundColor(Color.WHITE);
        Legend legend = chart.getLegend();

        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);

        legend.setForm(Legend.LegendForm.CIRCLE);

        legend.setTextSize(12f);

        legend.setTextColor(Color.GRAY);

        // Animation along the x axis lasting 2000 ms.
        chart.animateX(2000);

        // The right y axis is shown, but the lines that follow keep its grid lines off.
        chart.getAxisRight().setEnabled(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setDrawGridLines(false);
    }

    public String getCountLabel() {
        return countLabel;
    }

    public String getAccountLabel() {
        return accountLabel;
    }

    public LineChart getChart() {
        return chart;
    }

    /**
     * Truncates toward zero, so a last value of 12.9 gives 12 and -0.5 gives 0.
     */
    public int getLastDcValue() {
        return (int) lastDcValue;
    }

    public int getLastPvValue() {
        return (int) lastPvValue;
    }

    public int getLastUvValue() {
        return (int) lastUvValue;
    }


    /**
     * Replaces the chart's data with what the string describes. An empty or null string gives an
     * empty data object, while a failed parse or a missing "data" key passes null to the chart.
     */
    public void loadData(String string) {
        LineData dataSets = null;
        // Reset before parsing so a failed or partial load never keeps the previous load's latest
        // values or labels.
        lastDcValue = 0f;
        lastUvValue = 0f;
        lastPvValue = 0f;
        timeLabels.clear();
        try {
            if (TextUtils.isEmpty(string)) {
                dataSets = new LineData(new ArrayList<ILineDataSet>());
            } else {
                JSONObject object = new JSONObject(string);
                // Both values are read only to require the keys: a missing "appid" or "status"
                // throws JSONException and the chart gets null data.
                object.getString("appid");
                object.getString("status");
                if (object.has("data")) {
                    dataSets = buildDataSets(object);
                }
            }
        } catch (JSONException | NumberFormatException | ClassCastException e) {
            e.printStackTrace();
            lastDcValue = 0f;
            lastUvValue = 0f;
            lastPvValue = 0f;
            timeLabels.clear();
        }
        chart.setData(dataSets);
    }

    /**
     * Non-numeric "value" strings throw NumberFormatException, and array items that are not
     * objects throw ClassCastException. Neither is a JSONException, so loadData catches both too.
     */
    private LineData buildDataSets(JSONObject object) throws JSONException {
        ArrayList<Entry> dcEntries = new ArrayList<Entry>();
        ArrayList<Entry> ecEntries = new ArrayList<>();
        ArrayList<Entry> ucEntries = new ArrayList<>();
        JSONObject dataObject = object.getJSONObject("data");
        String keyOfDc = "";
        String keyOfEc = "";
        String keyOfUc = "";
        JSONArray jsonArrayOfDc = null;
        JSONArray jsonArrayOfEc = null;
        JSONArray jsonArrayOfUc = null;

        if (mode.equals("elem")) {
            userLabel = "点击用户数";
            countLabel = "点击量";
            accountLabel = "点击帐号数";
            keyOfDc = "OFF_ANDROID_DC";
            keyOfEc = "OFF_ANDROID_EC";
            keyOfUc = "OFF_ANDROID_UC";
        } else if (mode.equals("page")) {
            userLabel = "浏览用户数";
            countLabel = "浏览量";
            accountLabel = "浏览帐号数";
            keyOfDc = "OFF_ANDROID_DV";
            keyOfEc = "OFF_ANDROID_PV";
            keyOfUc = "OFF_ANDROID_UV";
        }

        // A missing key leaves its array null, so that series is built with no entries but still
        // appears as a data set.
        if (dataObject.has(keyOfDc))
            jsonArrayOfDc = dataObject.getJSONArray(keyOfDc);
        if (dataObject.has(keyOfEc))
            jsonArrayOfEc = dataObject.getJSONArray(keyOfEc);
        if (dataObject.has(keyOfUc))
            jsonArrayOfUc = dataObject.getJSONArray(keyOfUc);

        int index = 0;
        // Entries use the item's position as x. For example, items
        // [{value:"5",time:"t0"},{value:"7.5",time:"t1"}] give points (0,5) and (1,7.5), labels t0
        // and t1, and lastDcValue 7.5. A missing value counts as 0.
        while (jsonArrayOfDc != null && index < jsonArrayOfDc.length()) {
            JSONObject entry = (JSONObject) jsonArrayOfDc.get(index);
            float val = Float.parseFloat(entry.has("value") ? entry.getString("value") : "0");
            final Entry valueEntry = new Entry(index, val);
            if (index == jsonArrayOfDc.length() - 1) {
                lastDcValue = val;
            }
            // A missing time adds an empty label so labels stay aligned with x indices.
            timeLabels.add(entry.has("time") ? entry.getString("time") : "");
            dcEntries.add(valueEntry);
            index++;
        }

        index = 0;
        // The Ec series feeds lastPvValue and, below, the Uc series feeds lastUvValue; neither
        // adds time labels.
        while (jsonArrayOfEc != null && index < jsonArrayOfEc.length()) {
            JSONObject entry = (JSONObject) jsonArrayOfEc.get(index);
            float val = Float.parseFloat(entry.has("value") ? entry.getString("value") : "0");
            final Entry valueEntry = new Entry(index, val);
            if (index == jsonArrayOfEc.length() - 1) {
                lastPvValue = val;
            }
            ecEntries.add(valueEntry);
            index++;
        }

        index = 0;
        while (jsonArrayOfUc != null && index < jsonArrayOfUc.length()) {
            JSONObject entry = (JSONObject) jsonArrayOfUc.get(index);
            float val = Float.parseFloat(entry.has("value") ? entry.getString("value") : "0");
            final Entry valueEntry = new Entry(index, val);
            if (index == jsonArrayOfUc.length() - 1) {
                lastUvValue = val;
            }
            ucEntries.add(valueEntry);
            index++;
        }

        // The Dc, Ec and Uc series take the user, count and account labels respectively.
        final LineDataSet dcSet = new LineDataSet(dcEntries, userLabel);
        final LineDataSet ecSet = new LineDataSet(ecEntries, countLabel);
        final LineDataSet ucSet = new LineDataSet(ucEntries, accountLabel);

        dcSet.setColor(Color.parseColor("#00C0BF"));
        ecSet.setColor(Color.parseColor("#F26077"));
        ucSet.setColor(Color.parseColor("#DEAD26"));

        styleDataSet(dcSet);
        styleDataSet(ecSet);
        styleDataSet(ucSet);

        final ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // Ec is added first, ahead of Dc and Uc, which sets the order of the data sets and their
        // legend entries.
        dataSets.add(ecSet);
        dataSets.add(dcSet);
        dataSets.add(ucSet);

        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(timeLabels));
        // Granularity 1 keeps axis steps at whole indices, so each label matches one entry
        // position.
        chart.getXAxis().setGranularity(1f);
        return new LineData(dataSets);
    }

    public String getUserLabel() {
        return userLabel;
    }

    /**
     * Shared look for all three series; buildDataSets sets each line's color before calling this.
     */
    public void styleDataSet(LineDataSet dataSet) {
        dataSet.setLineWidth(1f);
        dataSet.setCircleRadius(1f);
        dataSet.setCircleColor(Color.GREEN);
        dataSet.setDrawCircles(true);
        dataSet.setFillColor(Color.CYAN);
        dataSet.setDrawValues(false);
        dataSet.setHighLightColor(Color.YELLOW);
    }

}
