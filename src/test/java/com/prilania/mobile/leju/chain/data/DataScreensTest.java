/*
 * Drives the screens the Data tab starts, all reached from the tab that DataTabCase opens. These
 * are the three detail lists, with their paging and refresh; the hot-article detail, with its
 * charts, channels and article switcher; and the report sheet's preview, mail and WX sends.
 * Expected values come from asking the same backend through api(), so the screens are held to the
 * server's answers rather than to fixed numbers. Started activities are read off the main
 * activity's shadow, so forgetStarted runs before each tap that starts one, and `open` builds the
 * screen from the captured intent.
 */
package com.prilania.mobile.leju.chain.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import backend.BackendServer;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.ArticleDetailActivity;
import com.prilania.mobile.leju.chain.base.PicPreviewActivity;
import com.prilania.mobile.leju.chain.base.WebViewActivity;
import com.prilania.mobile.leju.chain.data.bean.DistributeBean;
import com.prilania.mobile.leju.chain.data.bean.HotArticleBean;
import com.prilania.mobile.leju.chain.data.bean.HotArticleInfoBean;
import com.prilania.mobile.leju.chain.data.bean.PromotionBean;
import com.prilania.mobile.leju.chain.dialog.EmailInputDialog;
import com.prilania.mobile.leju.chain.home.PromotionActivity;
import com.prilania.mobile.leju.chain.wxapi.LJBottomSheet;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.widget.DataTable;
import com.widget.TimeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens the Data tab opens: the "more" lists, the hot-article detail and the report.
 */
public class DataScreensTest extends DataTabCase {

    <T extends Activity> T open(Class<T> screen, Activity from) {
        // Takes the next intent that `from` started and checks it names the expected screen. It
        // then builds that screen from the same intent, so the screen sees the extras the tap put
        // in; if nothing was started, the intent is null and the call fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theMoreListsShowTheServersRowsAndOpenTheArticle() throws Exception {
        // The dashboard already loaded in setup, so the 30-day click has to wait a second or it
        // would take no new request.
        aSecondLater();
        ((TimeView) tab.findViewById(R.id.time_view)).getChildAt(1).performClick();
        // more than a dashboard's rows of distributions in 30 days
        assertTrue(AppServers.waitFor(() -> tab.findViewById(R.id.more_distribute).getVisibility() == View.VISIBLE));
        // Parallel arrays indexed by i hold, for each list, its button, its expected title and the
        // server's first page of 20 rows with no filters.
        int[] buttons = {R.id.more_distribute, R.id.more_promotion, R.id.more_sold_out};
        String[] titles = {"已分发", "已推广", "已下架"};
        List<?>[] rows = {api().getDistributeDetail(20, 1, "", "", "").blockingFirst().data,
                api().getPromotionDetail(20, 1, "", "", "").blockingFirst().data,
                api().getTakedownDetail(20, 1, "", "", "").blockingFirst().data};
        for (int i = 0; i < 3; i++) {
            // Clears earlier starts so that `open` reads the intent this click starts.
            forgetStarted();
            tab.findViewById(buttons[i]).performClick();
            DistributeListActivity list = open(DistributeListActivity.class, main);
            assertEquals(titles[i], ((TextView) list.findViewById(R.id.title)).getText().toString());
            ListView listView = list.findViewById(R.id.list_view);
            int count = rows[i].size();
            // The list loads asynchronously, so the test polls until the adapter holds as many
            // rows as the server's first page.
            assertTrue(AppServers.waitFor(() -> listView.getAdapter().getCount() == count));
            // The click passes a null view and id 0, so the list's item listener must work from
            // the position alone.
            listView.performItemClick(null, 0, 0);
            Intent article = shadowOf(list).getNextStartedActivity();
            assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
            Object first = rows[i].get(0);
            // Rows that are not DistributeBean are read as PromotionBean; either way the row's
            // d_id must reach the article screen as article_did.
            String dId = first instanceof DistributeBean ? ((DistributeBean) first).d_id : ((PromotionBean) first).d_id;
            assertEquals(dId, article.getStringExtra("article_did"));
            // Only the third list, when i is 2, checks its own time filter: its first TimeView
            // item must reload it with "7" as the day argument, giving the server's count for that
            // filter.
            if (i == 2) {
                ((TimeView) list.findViewById(R.id.time)).getChildAt(0).performClick();
                int week = api().getTakedownDetail(20, 1, "7", "", "").blockingFirst().data.size();
                assertTrue(AppServers.waitFor(() -> listView.getAdapter().getCount() == week));
            }
        }
    }

    @Test
    public void aLongListLoadsItsNextPageAndARefreshStartsAgainFromTheFirst() throws Exception {
        // Pads the promotions to 21 rows by copying the first one under new ids "9" plus the
        // current size (with 3 rows the new ids run from "93" to "920"). Pages of 20 therefore
        // leave exactly one row for page two.
        JsonArray promotions = servers.backend.db.getAsJsonObject("data").getAsJsonArray("promotions");
        while (promotions.size() < 21) {
            JsonObject copy = promotions.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", "9" + promotions.size());
            promotions.add(copy);
        }
        forgetStarted();
        tab.findViewById(R.id.more_promotion).performClick();
        DistributeListActivity list = open(DistributeListActivity.class, main);
        ListView listView = list.findViewById(R.id.list_view);
        SmartRefreshLayout refresh = list.findViewById(R.id.mRefreshLayout);
        assertTrue(AppServers.waitFor(() -> listView.getAdapter().getCount() == 20));
        // autoLoadMore returns true only when it starts a load. A count of 21 then shows that page
        // two was appended to page one.
        assertTrue(refresh.autoLoadMore());
        assertTrue(AppServers.waitFor(() -> listView.getAdapter().getCount() == 21));
        // Advances the main looper by a second so the pending finish of the load-more settles
        // before the refresh is asked for.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(refresh.autoRefresh());
        // A count back at 20 shows the refresh replaced the list with page one instead of
        // appending to it, and the refreshing flag must also have cleared.
        assertTrue(AppServers.waitFor(() -> listView.getAdapter().getCount() == 20 && !refresh.isRefreshing()));
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        JsonArray promotions = servers.backend.db.getAsJsonObject("data").getAsJsonArray("promotions");
        // With 41 rows the pages hold 20, 20 and 1. A retried page two gives 40, while a page
        // number advanced past the failure would give 41.
        while (promotions.size() < 41) {
            JsonObject copy = promotions.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", "9" + promotions.size());
            promotions.add(copy);
        }
        // Reads the backend's private endpoint map so the original handler for this path can be
        // kept and wrapped.
        Map<String, BackendServer.Endpoint> endpoints = ReflectionHelpers.getField(servers.backend, "endpoints");
        BackendServer.Endpoint detail = endpoints.get("data/tuiGuangDetail");
        AtomicBoolean fail = new AtomicBoolean();
        // getAndSet(false) makes only the first request after the flag is armed throw ApiError
        // 3000; every later request goes to the original handler.
        servers.backend.on("data/tuiGuangDetail", r -> {
            if (fail.getAndSet(false)) throw new BackendServer.ApiError(3000, "服务器繁忙");
            return detail.handle(r);
        });
        forgetStarted();
        tab.findViewById(R.id.more_promotion).performClick();
        DistributeListActivity list = open(DistributeListActivity.class, main);
        ListView listView = list.findViewById(R.id.list_view);
        SmartRefreshLayout refresh = list.findViewById(R.id.mRefreshLayout);
        assertTrue(AppServers.waitFor(() -> listView.getAdapter().getCount() == 20));
        // The flag is armed only after page one has arrived, so only the load-more request fails.
        fail.set(true);
        assertTrue(refresh.autoLoadMore());
        // Waits until the failing request has used up the flag and the layout has stopped loading.
        assertTrue(AppServers.waitFor(() -> !fail.get() && !refresh.isLoading()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(refresh.autoLoadMore());
        // the second page, not the third
        assertTrue(AppServers.waitFor(() -> listView.getAdapter().getCount() == 40));
    }

    /**
     * Taps the hot-article table's child at 1 + 2 * row (row 2 is child 5), then waits for the
     * detail's exposure figure to fill as the sign that its data has loaded.
     */
    HotArticleDetailActivity openHotArticle(int row) throws Exception {
        forgetStarted();
        DataTable hot = tab.findViewById(R.id.dt_hot_article);
        hot.getChildAt(1 + 2 * row).performClick();
        HotArticleDetailActivity detail = open(HotArticleDetailActivity.class, main);
        assertTrue(AppServers.waitFor(() -> ((TextView) detail.findViewById(R.id.num2)).length() > 0));
        return detail;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theHotArticleDetailChartsTheServersFiguresAndATagSwitchesTheDay() throws Exception {
        // The row's third column is its time, which goes to the detail request together with the
        // row's d_id to get the server's answer.
        DataTable.Row row = ((DataTable) tab.findViewById(R.id.dt_hot_article)).getData().get(2);
        HotArticleDetailActivity detail = openHotArticle(2);
        HotArticleInfoBean info = api().getHotArticleDetail(row.third, row.d_id).blockingFirst().data;
        assertEquals(info.xiaoguo.exposure_num, text(detail, R.id.num2));
        LineChart line = detail.findViewById(R.id.lineChart);
        // The first line data set must plot each day's exposure_all_num exactly, with a delta of
        // 0, in server order.
        for (int i = 0; i < info.tuiguang_data.size(); i++) {
            assertEquals(Float.parseFloat(info.tuiguang_data.get(i).exposure_all_num),
                    ((LineDataSet) line.getData().getDataSetByIndex(0)).getEntryForIndex(i).getY(), 0f);
        }
        PieChart pie = detail.findViewById(R.id.pie_chart);
        for (int i = 0; i < info.fenfa_data.pie_data.size(); i++) {
            assertEquals(Float.parseFloat(info.fenfa_data.pie_data.get(i).ratio), pie.getData().getDataSet().getEntryForIndex(i).getY(), 0f);
        }
        // Picks the day tag that is not the row's own time: index 1 when the first entry matches,
        // otherwise index 0. This needs at least two entries in hot_time_arr.
        String other = info.hot_time_arr.get(info.hot_time_arr.get(0).equals(row.third) ? 1 : 0);
        assertTrue(tap(detail.findViewById(R.id.stretchy_ll), other));
        String exposure = api().getHotArticleDetail(other, row.d_id).blockingFirst().data.xiaoguo.exposure_num;
        // The exposure figure must change to the server's answer for the tapped day.
        assertTrue(AppServers.waitFor(() -> exposure.equals(text(detail, R.id.num2))));
    }

    @Test
    public void anotherHotArticleIsPickedAndTheDetailOpensPromotionAndTheChannels() throws Exception {
        HotArticleDetailActivity detail = openHotArticle(0);
        // Asks with a null day for the first row's detail, to get the article id the promotion
        // button must pass on.
        String id = api().getHotArticleDetail(null, ((DataTable) tab.findViewById(R.id.dt_hot_article)).getData().get(0).d_id).blockingFirst().data.id;
        ListView channels = detail.findViewById(R.id.distributeListView);
        // In the default channel list, tapping the first channel's link opens WebViewActivity with
        // the link's shown text as "url".
        channels.getChildAt(0).findViewById(R.id.article_channel_url).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(text(channels.getChildAt(0), R.id.article_channel_url), web.getStringExtra("url"));
        // After switching to all channels and idling, the same tap starts PicPreviewActivity
        // instead.
        detail.findViewById(R.id.all_channel).performClick();
        shadowOf(getMainLooper()).idle();
        channels.getChildAt(0).findViewById(R.id.article_channel_url).performClick();
        assertEquals(PicPreviewActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.bt_hot_article_promotion).performClick();
        Intent promotion = shadowOf(detail).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), promotion.getComponent().getClassName());
        // The promotion screen receives the article id under the "key" extra.
        assertEquals(id, promotion.getStringExtra("key"));

        // The more button shows the overlay list_view_bg with a list of hot articles, which loads
        // asynchronously to at least the server's first page.
        detail.findViewById(R.id.more_down).performClick();
        ListView hotArticles = detail.findViewById(R.id.list_view);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.list_view_bg).getVisibility());
        List<HotArticleBean> more = api().getHotArticleMore(20, 1).blockingFirst().data.hot_article;
        assertTrue(AppServers.waitFor(() -> hotArticles.getAdapter().getCount() >= more.size()));
        // Picking position 2 must reload the detail with a blank day for that article, put its
        // title in the header and hide the overlay.
        hotArticles.performItemClick(null, 2, 2);
        String exposure = api().getHotArticleDetail("", more.get(2).d_id).blockingFirst().data.xiaoguo.exposure_num;
        assertTrue(AppServers.waitFor(() -> exposure.equals(text(detail, R.id.num2))));
        assertEquals(more.get(2).title, text(detail.findViewById(R.id.item_hot_article), R.id.title));
        assertEquals(View.GONE, detail.findViewById(R.id.list_view_bg).getVisibility());
    }

    /**
     * Same lookup as the Activity overload, for list children and included layouts.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps 生成报告 and returns the report sheet it opens. */
    Dialog reportSheet() throws Exception {
        // The sheet is polled for because it may show only after asynchronous work.
        tab.findViewById(R.id.btn_share).performClick();
        assertTrue(AppServers.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LJBottomSheet));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Taps the mail entry by its label, types the address and confirms. It returns the mail dialog
     * so the caller can check whether it stayed open.
     */
    EmailInputDialog typeAddress(Dialog sheet, String address) throws Exception {
        assertTrue(tap(sheet.getWindow().getDecorView(), "发送邮箱"));
        EmailInputDialog mail = (EmailInputDialog) ShadowDialog.getLatestDialog();
        ((EditText) mail.findViewById(R.id.et_email)).setText(address);
        mail.findViewById(R.id.confirm_view).performClick();
        return mail;
    }

    @Test
    public void theReportIsPreviewedSentToWeChatAndMailedAsTheUploadedPicture() throws Exception {
        Dialog sheet = reportSheet();
        forgetStarted();
        assertTrue(tap(sheet.getWindow().getDecorView(), "预览"));
        // The preview starts only once the report picture exists, so the test polls for a pending
        // start before opening it.
        assertTrue(AppServers.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        OverviewActivity preview = open(OverviewActivity.class, main);
        ImageView picture = preview.findViewById(R.id.image);
        // The preview picture's height equals the dashboard body's height, so the whole body is
        // captured at full size.
        assertEquals(tab.findViewById(R.id.body_ll).getHeight(), picture.getDrawable().getIntrinsicHeight());

        // The two addresses are separated by a full-width semicolon. The server must record one
        // mail whose "to" holds both addresses, split and in order.
        typeAddress(sheet, "boss@example.com；team@example.com");
        JsonArray mails = servers.backend.db.getAsJsonObject("data").getAsJsonArray("mails");
        assertTrue(AppServers.waitFor(() -> mails.size() == 1));
        assertEquals("[\"boss@example.com\",\"team@example.com\"]", mails.get(0).getAsJsonObject().get("to").toString());
        // The mail attachment and the WX image path below must share the file-name ending, so both
        // sends use the same uploaded picture.
        assertTrue(mails.get(0).getAsJsonObject().get("attachment").getAsString().endsWith("_7.png"));
        assertTrue(AppServers.waitFor(() -> " 发送成功".equals(ShadowToast.getTextOfLatestToast())));

        // Clearing the recorded sends makes the last entry the one this tap produced.
        WXAPIFactory.SENT.clear();
        assertTrue(tap(sheet.getWindow().getDecorView(), "发送微信"));
        assertTrue(AppServers.waitFor(() -> !WXAPIFactory.SENT.isEmpty()));
        WXImageObject image = (WXImageObject) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1).message.mediaObject;
        assertTrue(image.imagePath.endsWith("_7.png"));
    }

    @Test
    public void anAddressWithoutAtIsRefusedAndNothingIsSent() throws Exception {
        // The refusal is checked right after the confirm click: the toast names the address, the
        // dialog stays open and the server records no mail.
        EmailInputDialog mail = typeAddress(reportSheet(), "boss.example.com");
        assertEquals("boss.example.com: 地址有误", ShadowToast.getTextOfLatestToast());
        assertTrue(mail.isShowing());
        assertEquals(0, servers.backend.db.getAsJsonObject("data").getAsJsonArray("mails").size());
    }
}
