/*
 * Drives the Home tab of MainActivity end to end. Each test opens it through openHome(), which
 * waits for the news list, and then checks one of: the dashboard card, paging, card buttons,
 * shortcuts, the push bar, or reloads after broadcasts. The home JSON held here is the server's
 * live data, so a test can change it before opening the tab or before a reload and then see the
 * change on screen. Push messages go in through the MessageObserver singleton that the tab
 * watches. start() and stop() reset the user and observer singletons so nothing carries from one
 * test to the next.
 */
package com.prilania.mobile.leju.chain.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.MainActivity;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.NewsDetailActivity;
import com.prilania.mobile.leju.chain.article.ArticleDetailActivity;
import com.prilania.mobile.leju.chain.article.WriteArticleActivity;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.base.WebViewActivity;
import com.prilania.mobile.leju.chain.home.bean.ArticleBean;
import com.prilania.mobile.leju.chain.mine.ui.FollowActivity;
import com.ralratra.chat.bean.PushMessageEntity;
import com.ralratra.chat.business.MessageObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Home tab (J1-J4): dashboard, news paging, card actions and reloads, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private AppServers servers;
    /**
     * The server's live home data; edits to it are seen by the next request.
     */
    private JsonObject home;

    @Before
    public void start() throws Exception {
        // Clears the UserManager singleton first, since it outlives each test while the servers
        // and activities do not.
        UserManager.getInstance().clear();
        servers = new AppServers();
        home = servers.backend.db.getAsJsonObject("home");
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), servers.backend.db.getAsJsonArray("users").get(0).toString(), "", "");
    }

    @After
    public void stop() throws Exception {
        // Drops the observers left by this test's screens from the shared MessageObserver, so a
        // later push reaches only the next test's tab.
        MessageObserver.getInstance().deleteObservers();
        servers.stop();
    }

    private MainActivity openHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_home).performClick();
        ListView news = main.findViewById(R.id.list_view);
        // More than ten items means the first page has arrived; the count includes any header
        // rows.
        assertTrue(AppServers.waitFor(() -> news.getAdapter().getCount() > 10));
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static ArticleBean row(ListView news, int index) {
        // Adapter positions count the header rows first, so row 0 is the first news item.
        return (ArticleBean) news.getAdapter().getItem(index + news.getHeaderViewsCount());
    }

    private static AbsListView.OnScrollListener scrollToBottom(ListView news) {
        // Jumps near the end and lets the list settle, then fires the idle scroll state on the
        // list's own listener, read by reflection, as when a fling stops at the bottom.
        news.setSelection(news.getAdapter().getCount() - 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(news, "mOnScrollListener");
        listener.onScrollStateChanged(news, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        return listener;
    }

    @Test
    public void theDashboardShowsTheCompanyCardScoreCompletionTipsAndTheFirstTenNews() throws Exception {
        MainActivity main = openHome();
        assertEquals("示例科技有限公司", text(main, R.id.companyName));
        assertEquals("连续登录5天", text(main, R.id.loginDaysText));
        // count is the score view's own field, read by reflection.
        assertEquals(87, (int) ReflectionHelpers.getField(main.findViewById(R.id.scoreProgress), "count"));
        assertEquals("60%", text(main, R.id.complete_percent));
        // The card's age text and the tip below both carry the same 12 days since the last info
        // update.
        assertEquals("12 天前", text(main, R.id.time));
        assertTrue(main.findViewById(R.id.tips_layout).isShown());
        assertEquals("公司资料已12天未更新，完善资料可提升公司评分", text(main, R.id.attention_text));
        ListView news = main.findViewById(R.id.list_view);
        assertEquals("示例科技发布新一代企业协同平台", row(news, 0).title);
        // Row 9 is the tenth and last item of the first page.
        assertEquals("5010", row(news, 9).id);
    }

    @Test
    public void aCompanyThatNeverUpdatedItsInformationIsToldSoWithoutADayCount() throws Exception {
        // An info_update of 0 gets the never-updated tip, and the card shows a dash in place of a
        // day count.
        home.getAsJsonObject("company").addProperty("info_update", 0);
        MainActivity main = openHome();
        assertEquals("您的公司信息从未更新", text(main, R.id.attention_text));
        assertEquals("—", text(main, R.id.time));
    }

    @Test
    public void scrollingToTheBottomAppendsTheOlderNewsOnceAndARowOpensItsNews() throws Exception {
        MainActivity main = openHome();
        ListView news = main.findViewById(R.id.list_view);
        int before = news.getAdapter().getCount();
        AbsListView.OnScrollListener scrolling = scrollToBottom(news);
        // a second scroll stop while the page is on its way asks for no second copy
        scrolling.onScrollStateChanged(news, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(AppServers.waitFor(() -> news.getAdapter().getCount() > before));
        // A full second gives any duplicate request time to land before the count is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The older page adds exactly three rows, so there are 13 items and the last, at row index
        // 12, has id 5013.
        assertEquals(before + 3, news.getAdapter().getCount());
        assertEquals("5013", row(news, 12).id);

        // A fresh row view from the adapter is clicked directly, so the row's own click handler is
        // what opens the news.
        View first = news.getAdapter().getView(news.getHeaderViewsCount(), null, news);
        first.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The news id travels in the article_did extra.
        assertEquals("5001", opened.getStringExtra("article_did"));
    }

    @Test
    public void theCardActionsOpenTheShareSheetScoreHelpCompanyPageAndHideTheTips() throws Exception {
        MainActivity main = openHome();
        main.findViewById(R.id.share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so that the next latest dialog is the score one.
        ShadowDialog.getLatestDialog().dismiss();

        main.findViewById(R.id.scoreProgress).performClick();
        Dialog score = ShadowDialog.getLatestDialog();
        assertTrue(score.isShowing());
        // The score help loads in a WebView inside the dialog, and only the URL's ending is
        // checked.
        assertTrue(shadowOf((android.webkit.WebView) score.findViewById(R.id.wv)).getLastLoadedUrl().endsWith("intructionapi/score"));
        score.dismiss();

        main.findViewById(R.id.check_more).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.example.com/company/1001", page.getStringExtra("url"));

        main.findViewById(R.id.delete).performClick();
        // isShown turns false once the tips layout or any of its parents is no longer visible.
        assertFalse(main.findViewById(R.id.tips_layout).isShown());
    }

    @Test
    public void eachShortcutStartsItsScreen() throws Exception {
        MainActivity main = openHome();
        // Parallel arrays: button i must start screens[i], so both keep the same length and order;
        // sy_intro and btn_list both lead to the hub.
        int[] buttons = {R.id.btn_to_top, R.id.btn_tg, R.id.btn_share, R.id.btn_gzgs, R.id.btn_fg, R.id.btn_ste, R.id.sy_intro, R.id.btn_list};
        Class<?>[] screens = {ToUpActivity.class, PromotionListActivity.class, CustomListActivity.class, FollowActivity.class,
                WriteArticleActivity.class, SoldOutListActivity.class, AppendCompanyInfoActivity.class, AppendCompanyInfoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Taking each started intent in turn keeps the queue in step with the buttons.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The default of -1 tells a missing key apart from the expected 0.
            if (buttons[i] == R.id.btn_gzgs) assertEquals(0, started.getIntExtra("key", -1));
        }
    }

    @Test
    public void aPushFromTheImModuleShowsInTheBarAndATapOpensItsArticle() throws Exception {
        MainActivity main = openHome();
        View bar = main.findViewById(R.id.openNotification);
        assertFalse(bar.isShown());
        PushMessageEntity push = new PushMessageEntity();
        push.msgId = "p1";
        push.title = "稿件已发布";
        push.content = "《示例科技完成新一轮融资》已发布";
        // ext holds JSON whose serviceExt is itself a JSON string, escaped twice; its serviceUrl
        // names article id 2001.
        push.ext = "{\"serviceExt\":\"{\\\"serviceUrl\\\":\\\"lejuchain://article_detail?id=2001&d_id=9001\\\"}\"}";
        MessageObserver.getInstance().insertPushMsg(push);
        // Checked at once with no wait, so the bar must update during the insert call.
        assertTrue(bar.isShown());
        assertEquals("稿件已发布", text(main, R.id.push_msg_title));

        bar.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2001", opened.getStringExtra("article_id"));
        assertFalse(bar.isShown());
        // The stored push reads status 0 after the tap.
        assertEquals(0, MessageObserver.getInstance().getPushMsgList(1, 20).get(0).getStatus());
    }

    @Test
    public void anUnreadPushStoredBeforeTheTabOpensShowsInTheBar() throws Exception {
        PushMessageEntity push = new PushMessageEntity();
        push.msgId = "p0";
        push.title = "稿件审核通过";
        // An empty ext, with no service URL, still shows the push title in the bar.
        push.ext = "{}";
        MessageObserver.getInstance().insertPushMsg(push);
        MainActivity main = openHome();
        assertTrue(main.findViewById(R.id.openNotification).isShown());
        assertEquals("稿件审核通过", text(main, R.id.push_msg_title));
    }

    @Test
    public void theBroadcastsReloadTheCardAndTheNews() throws Exception {
        MainActivity main = openHome();
        home.getAsJsonObject("company").addProperty("company_name", "示例科技集团");
        // home.data.change is expected to refetch the card, whose new name the wait looks for.
        main.sendBroadcast(new Intent("home.data.change"));
        assertTrue(AppServers.waitFor(() -> "示例科技集团".equals(text(main, R.id.companyName))));

        JsonObject latest = home.getAsJsonArray("news").get(0).getAsJsonObject().deepCopy();
        latest.addProperty("id", "5100");
        // createtime is in epoch seconds, so the replaced first item is dated now and carries the
        // new id 5100.
        latest.addProperty("createtime", String.valueOf(System.currentTimeMillis() / 1000));
        home.getAsJsonArray("news").set(0, latest);
        // request_follow is expected to reload the news from the first page.
        main.sendBroadcast(new Intent("request_follow"));
        ListView news = main.findViewById(R.id.list_view);
        assertTrue(AppServers.waitFor(() -> "5100".equals(row(news, 0).id)));
    }
}
