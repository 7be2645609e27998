/*
 * Holds the Data tab's dashboard to the backend's own summary for the same filter, through
 * summary(). The checks cover its figures, chart points and axis labels, tables, info dialog, a
 * tip that stays closed across a broadcast refresh, the 30-day and custom-range filters, and the
 * promotion tabs and image pages. Where a test needs other data, it edits the backend's JSON db
 * first. It waits a second before each reload, then polls with AppServers.waitFor until the screen
 * shows the server's new answer.
 */
package com.prilania.mobile.leju.chain.data;

import android.content.Intent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.data.bean.DataBean;
import com.prilania.mobile.leju.chain.dialog.InfoDialog;
import com.widget.DataTable;
import com.widget.DataTableFour;
import com.widget.TimeView;
import com.widget.tab.TabIndicatorTitleLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard: its figures and chart, the tip, the refresh broadcasts, the date filter and the
 * promotion tabs.
 */
public class DataTabTest extends DataTabCase {

    @Test
    public void theDashboardShowsTheFiguresAndChartTheServerComputed() throws Exception {
        // The default seven-day summary is the one loaded in setup, so no reload is needed.
        DataBean week = summary("7", null, null);
        assertEquals(week.pdf_data, text(R.id.title_time));
        assertEquals(week.gailan.article_num, figure(R.id.overview, R.id.left_value));
        assertEquals(week.gailan.tuiguang_time_num, figure(R.id.overview1, R.id.center_value));
        assertEquals(week.data_list.exposure_step_num, text(R.id.exposure_step_num));
        LineChart chart = tab.findViewById(R.id.lineChart);
        // Data set 0 holds the weighted reads and data set 1 the weighted exposure. The x-axis
        // formatter must turn index i into that day's create_time.
        LineDataSet reads = (LineDataSet) chart.getData().getDataSetByIndex(0);
        LineDataSet exposure = (LineDataSet) chart.getData().getDataSetByIndex(1);
        assertEquals(week.data_list.list.size(), exposure.getEntryCount());
        for (int i = 0; i < week.data_list.list.size(); i++) {
            DataBean.DataListBean.ListBean day = week.data_list.list.get(i);
            assertEquals(Float.parseFloat(day.weighted_read_num), reads.getEntryForIndex(i).getY(), 0f);
            assertEquals(Float.parseFloat(day.weighted_exposure_num), exposure.getEntryForIndex(i).getY(), 0f);
            assertEquals(day.create_time, chart.getXAxis().getValueFormatter().getFormattedValue(i));
        }
        assertEquals(week.fenfa_list.size(), ((DataTableFour) tab.findViewById(R.id.dt_distribute)).getData().size());
        DataTable hot = tab.findViewById(R.id.dt_hot_article);
        // The hot-article table's third column holds the article's create_time.
        assertEquals(week.hot_article_list.get(0).create_time, hot.getData().get(0).third);
        tab.findViewById(R.id.pv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog);
    }

    @Test
    public void theClosedTipStaysClosedWhenATakeDownBroadcastRefreshes() throws Exception {
        // Closing the tip through iv_qr hides fl_info at once.
        tab.findViewById(R.id.iv_qr).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.fl_info).getVisibility());
        // an article taken down now, as the take-down request makes it
        JsonElement takedown = JsonParser.parseString("{\"d_id\":\"201\",\"channels\":[\"c1\"],\"time\":"
                + System.currentTimeMillis() / 1000 + "}");
        servers.backend.db.getAsJsonObject("data").getAsJsonArray("takedowns").add(takedown);
        DataTable soldOut = tab.findViewById(R.id.dt_sold_out);
        int before = soldOut.getData().size();
        aSecondLater();
        main.sendBroadcast(new Intent("intent_sold_out"));
        // The broadcast must reload the sold-out table to one more row while leaving the closed
        // tip hidden.
        assertTrue(AppServers.waitFor(() -> soldOut.getData().size() == before + 1));
        assertEquals(View.GONE, tab.findViewById(R.id.fl_info).getVisibility());
    }

    @Test
    public void thirtyDaysAndACustomRangeReloadTheDashboard() throws Exception {
        TimeView time = tab.findViewById(R.id.time_view);
        aSecondLater();
        // TimeView child 1 selects 30 days.
        time.getChildAt(1).performClick();
        DataBean month = summary("30", null, null);
        assertTrue(AppServers.waitFor(() -> month.pdf_data.equals(text(R.id.title_time))));
        assertEquals(month.gailan.article_num, figure(R.id.overview, R.id.left_value));

        LocalDate today = LocalDate.now();
        aSecondLater();
        // Children 2 and 4 open the date pickers for the start and end days, a second apart so
        // neither pick is ignored.
        pick(time.getChildAt(2), today.minusDays(12));
        aSecondLater();
        pick(time.getChildAt(4), today.minusDays(10));
        ZoneId zone = ZoneId.systemDefault();
        // The expected range runs, in the system default zone, from the start of the first day to
        // one second before the day after the end. For days 12 to 10 back, the end is the start of
        // day 9 back minus 1.
        DataBean range = summary("", today.minusDays(12).atStartOfDay(zone).toEpochSecond(),
                today.minusDays(9).atStartOfDay(zone).toEpochSecond() - 1);
        assertTrue(AppServers.waitFor(() -> range.pdf_data.equals(text(R.id.title_time))));
        assertEquals(range.gailan.article_num, figure(R.id.overview, R.id.left_value));
        assertEquals(range.data_list.exposure_step_num, text(R.id.exposure_step_num));
    }

    @Test
    public void promotionTabsAndImagesSwitchThePromotionTable() throws Exception {
        DataBean week = summary("7", null, null);
        TabIndicatorTitleLayout tabs = tab.findViewById(R.id.tab_layout);
        DataTable table = tab.findViewById(R.id.dt_promotion);
        // Tab 1 must show the rows of its first image page; idling lets the tab switch complete
        // first.
        tabs.getTabView(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(rows(week.tuiguang_list.get(1).ploatform_images.get(0).list), rows(table));
        tabs.getTabView(0).performClick();
        // Back on tab 0, turning its first fragment's pager to page 1 must switch the table to
        // that image's rows.
        data.promotionFragments.get(0).vp.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        assertEquals(rows(week.tuiguang_list.get(0).ploatform_images.get(1).list), rows(table));
    }

    @Test
    public void aRefreshWithFewerPromotionTabsOpensOnTheFirst() throws Exception {
        TabIndicatorTitleLayout tabs = tab.findViewById(R.id.tab_layout);
        // Tab 1 is selected first, so the test proves a reload with a single tab does not keep
        // index 1.
        tabs.getTabView(1).performClick();
        // the PC promotions withdrawn, the next load has the mobile tab alone
        JsonArray promotions = servers.backend.db.getAsJsonObject("data").getAsJsonArray("promotions");
        // The loop walks backwards so each removal leaves the rows not yet visited at their
        // indices.
        for (int i = promotions.size() - 1; i >= 0; i--) {
            if (promotions.get(i).getAsJsonObject().get("place").getAsString().equals("pl3")) promotions.remove(i);
        }
        aSecondLater();
        ((TimeView) tab.findViewById(R.id.time_view)).getChildAt(0).performClick();
        DataBean week = summary("7", null, null);
        assertEquals(1, week.tuiguang_list.size());
        List<String> first = rows(week.tuiguang_list.get(0).ploatform_images.get(0).list);
        // After the reload only one tab remains, and the table shows that tab's first image rows.
        assertTrue(AppServers.waitFor(() -> tabs.getChildCount() == 1 && first.equals(rows((DataTable) tab.findViewById(R.id.dt_promotion)))));
    }
}
