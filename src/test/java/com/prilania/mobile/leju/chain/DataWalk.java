/*
 * Walks the Data tab on the live main screen: the dashboard at its default, 30-day and custom date
 * ranges, the three "more" lists, a hot article's detail with a tap on its line chart, and the
 * report sheet with its preview and e-mail steps. Ranges are chosen by index among the TimeView's
 * children, custom dates through DataTabCase.pick, and entries in the report sheet through
 * DataTabCase.tap. Real-time sleeps of a second separate the range changes. Several shots draw a
 * single child view instead of the window, so content below the screen is captured. The walk ends
 * by switching main back to Home.
 */
package com.prilania.mobile.leju.chain;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.wxapi.LJBottomSheet;
import com.widget.DataTable;
import com.widget.TimeView;
import com.widget.tab.TabIndicatorTitleLayout;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

import static com.prilania.mobile.leju.chain.data.DataTabCase.pick;
import static com.prilania.mobile.leju.chain.data.DataTabCase.tap;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's walk through the Data tab and its screens.
 */
class DataWalk {

    /**
     * Expects the data fragment under the tag "data"; its view is held for the whole walk.
     */
    void visit(AppWalk walk, MainActivity main) throws Exception {
        main.findViewById(R.id.tab_data).performClick();
        View tab = main.getSupportFragmentManager().findFragmentByTag("data").getView();
        TextView exposure = tab.findViewById(R.id.exposure_step_num);
        // The exposure figure getting any text marks the first dashboard response as shown.
        AppServers.waitFor(() -> exposure.length() > 0);
        walk.show(main, "Data tab: score ring, tips and the week's figures");
        View chartTitle = tab.findViewById(R.id.gailan_detail_title);
        // Scrolls so the chart title sits just below the filter's height from the top: a title at
        // 900 px under a 120 px filter scrolls the body to 780.
        tab.findViewById(R.id.body).scrollTo(0, chartTitle.getTop() - tab.findViewById(R.id.time_view).getHeight());
        walk.show(main, "Data tab scrolled to the read/exposure chart, the date filter pinned under the title");
        tab.findViewById(R.id.body).scrollTo(0, 0);
        // The body's first child holds the whole dashboard; drawing it rather than the window
        // captures what lies below the screen.
        View dashboard = ((ViewGroup) tab.findViewById(R.id.body)).getChildAt(0);
        walk.show(dashboard, "Data tab, the whole dashboard of the last 7 days: figures, read/exposure chart, distribution, promotion, take-down and hot-article tables");

        tab.findViewById(R.id.pv).performClick();
        walk.show(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "score ring tapped: the score explanation");
        ShadowDialog.getLatestDialog().dismiss();

        // the dashboard takes no second request within a second of the last
        Thread.sleep(1000);
        TimeView time = tab.findViewById(R.id.time_view);
        // Index 1 is the range the shot below labels as the last 30 days.
        time.getChildAt(1).performClick();
        // more_distribute turning visible marks the reloaded dashboard.
        AppServers.waitFor(() -> tab.findViewById(R.id.more_distribute).getVisibility() == View.VISIBLE);
        ((TabIndicatorTitleLayout) tab.findViewById(R.id.tab_layout)).getTabView(1).performClick();
        // the pager's scroll to the tab
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        walk.show(dashboard, "Data tab, the last 30 days, the PC promotion tab chosen");

        Thread.sleep(1000);
        // Dates are relative to the real current day, so the custom range moves with the day of
        // the run.
        LocalDate today = LocalDate.now();
        // The start is set through child 2 at 12 days back; the end is set later through child 4
        // at 10 days back.
        pick(time.getChildAt(2), today.minusDays(12));
        Thread.sleep(1000);
        time.getChildAt(4).performClick();
        // The end-date picker is recognised by its third wheel; this dialog is only shown and
        // dismissed, and the date itself is set by pick afterwards.
        AppServers.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.wheel_county) != null);
        walk.show(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "custom range: the end-date picker");
        ShadowDialog.getLatestDialog().dismiss();
        Thread.sleep(1000);
        pick(time.getChildAt(4), today.minusDays(10));
        TextView range = tab.findViewById(R.id.title_time);
        // LocalDate prints its ISO form with dashes; swapping them for dots matches a title that
        // begins with the start date in dotted form.
        AppServers.waitFor(() -> range.getText().toString().startsWith(today.minusDays(12).toString().replace('-', '.')));
        walk.show(main, "Data tab, a custom range of 12 to 10 days ago");

        Thread.sleep(1000);
        // Back to index 1 before opening the lists, waiting on the same marker as before.
        time.getChildAt(1).performClick();
        AppServers.waitFor(() -> tab.findViewById(R.id.more_distribute).getVisibility() == View.VISIBLE);
        // Parallel arrays: more[i] is opened and lists[i] names it in the shot.
        int[] more = {R.id.more_distribute, R.id.more_promotion, R.id.more_sold_out};
        String[] lists = {"distributed", "promoted", "taken down"};
        for (int i = 0; i < more.length; i++) {
            tab.findViewById(more[i]).performClick();
            Activity list = AppWalk.open(AppWalk.next(main));
            // Any laid-out row in the list view marks the list as loaded.
            AppServers.waitFor(() -> ((ViewGroup) list.findViewById(R.id.list_view)).getChildCount() > 0);
            walk.show(list, "\"more\" list of the articles " + lists[i] + ", all time");
            list.finish();
        }

        DataTable hot = tab.findViewById(R.id.dt_hot_article);
        // Child 3 of the table is the view the shot below calls the second hot row.
        hot.getChildAt(3).performClick();
        Activity detail = AppWalk.open(AppWalk.next(main));
        // The second figure getting text marks the detail as loaded.
        AppServers.waitFor(() -> ((TextView) detail.findViewById(R.id.num2)).length() > 0);
        View page = ((ViewGroup) detail.findViewById(R.id.body)).getChildAt(0);
        walk.show(page, "hot-article detail of the second hot row, the whole page: hot-day tags, cards, figures, the promotion-exposure line, the pie by channel group, the channels");
        View line = detail.findViewById(R.id.lineChart);
        // A synthetic tap: down, then up 50 ms later, at 90% of the width and half the height; on
        // a 600 px wide chart that is x = 540.
        long now = SystemClock.uptimeMillis();
        float x = line.getWidth() * 0.9f, y = line.getHeight() / 2f;
        line.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        walk.show(line, "hot-article detail: the promotion-exposure line, its last day tapped, with the marker");
        detail.findViewById(R.id.more_down).performClick();
        walk.show(detail, "hot-article detail: the list of hot articles opened under the header");
        detail.finish();

        tab.findViewById(R.id.btn_share).performClick();
        // The sheet may show only after background work, so the wait is on the dialog's type
        // rather than on any dialog.
        AppServers.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LJBottomSheet);
        Dialog sheet = ShadowDialog.getLatestDialog();
        walk.show(sheet.getWindow().getDecorView(), "生成报告: the report sheet over the captured report");
        tap(sheet.getWindow().getDecorView(), "预览");
        // Peeks so the started intent stays queued for next.
        AppServers.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity preview = AppWalk.open(AppWalk.next(main));
        walk.show(preview, "the report preview");
        preview.finish();
        // The report sheet stays open across the preview, so this second entry is tapped on the
        // same sheet.
        tap(sheet.getWindow().getDecorView(), "发送邮箱");
        walk.show(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "the report by e-mail: the address sheet");
        ShadowDialog.getLatestDialog().dismiss();
        // The address sheet is dismissed first, then the report sheet it opened from.
        sheet.dismiss();
        main.findViewById(R.id.tab_home).performClick();
    }
}
