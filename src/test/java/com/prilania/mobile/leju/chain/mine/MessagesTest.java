/*
 * Checks the message list screens, which read the message type from the articleType int extra,
 * against the AppServers backend and its messages array. Tests seed or empty that array, open a
 * screen, and read its ArticleItemBeanInfo titles from the adapter. Between those reads, pull
 * drives SmartRefreshLayout's refresh and load-more on the simulated main looper. Types 1 to 3
 * open MyArticleListActivity and type 4 opens MySystemListActivity.
 */
package com.prilania.mobile.leju.chain.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.ArticleDetailActivity;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.mine.bean.ArticleListBean;
import com.prilania.mobile.leju.chain.mine.ui.MyArticleListActivity;
import com.prilania.mobile.leju.chain.mine.ui.MySystemListActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message lists (review, distribution, service, system) over mine/pushMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private AppServers servers;

    @Before
    public void start() throws Exception {
        servers = new AppServers();
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), servers.backend.db.getAsJsonArray("users").get(0).toString(), "", "");
    }

    @After
    public void stop() throws Exception {
        servers.stop();
    }

    /**
     * Builds and sets up the screen with the type in articleType, and returns the activity rather
     * than its controller.
     */
    private static <T extends Activity> T open(Class<T> screen, int type) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("articleType", type)).setup().get();
    }

    /** The titles of the messages the list holds, top first. */
    private static List<String> titles(Activity screen) {
        // Reads adapter items, so rows off screen count; any item that is not a message is
        // skipped.
        ListView list = screen.findViewById(R.id.listView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ArticleListBean.ArticleItemBeanInfo) titles.add(((ArticleListBean.ArticleItemBeanInfo) item).msg_title);
        }
        return titles;
    }

    /**
     * Both times get the same value. The title is the fixed prefix plus the id, so id 201 becomes
     * 消息201 as asserted below.
     */
    private static void addMessage(JsonArray messages, int id, int type, String time) {
        JsonObject message = new JsonObject();
        message.addProperty("id", String.valueOf(id));
        message.addProperty("type", type);
        message.addProperty("create_time", time);
        message.addProperty("push_time", time);
        message.addProperty("msg_title", "消息" + id);
        message.addProperty("msg_content", "内容");
        message.addProperty("jump_url", "");
        messages.add(message);
    }

    /** Pulls the list as the user would and lets the layout's animation and the request run. */
    private static void pull(SmartRefreshLayout layout, boolean down) throws Exception {
        // Idles first so an earlier pull's animation has ended. The assert fails the test if the
        // layout does not start the pull.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(down ? layout.autoRefresh() : layout.autoLoadMore());
        // Two more seconds of looper time let the pull animation run and its request go out.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void reviewMessagesShowNewestFirstAndTheirButtonOpensTheArticle() throws Exception {
        MyArticleListActivity screen = open(MyArticleListActivity.class, 1);
        assertTrue(AppServers.waitFor(() -> titles(screen).size() == 3));
        assertEquals("审核消息", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // Of the seeded review messages, the newer comes first.
        assertEquals("稿件审核通过", titles(screen).get(0));
        assertEquals("稿件审核未通过", titles(screen).get(1));

        ListView list = screen.findViewById(R.id.listView);
        // Builds the first row afresh from the adapter and taps its button.
        list.getAdapter().getView(0, null, list).findViewById(2131297185).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row's article id travels as a string extra.
        assertEquals("501", detail.getStringExtra("article_id"));
    }

    @Test
    public void loadMoreAddsOlderMessagesBelowUntilNoneAreLeft() throws Exception {
        JsonArray messages = servers.backend.db.getAsJsonArray("messages");
        // Adds 22 type 2 messages dated the 1st to the 22nd of the month; with the seeded ones
        // there are 24 of type 2.
        for (int i = 1; i <= 22; i++) addMessage(messages, 200 + i, 2, String.format("2024-04-%02d 08:00:00", i));
        MyArticleListActivity screen = open(MyArticleListActivity.class, 2);
        // A page holds 20, so the first load stops short of all 24.
        assertTrue(AppServers.waitFor(() -> titles(screen).size() == 20));
        SmartRefreshLayout layout = screen.findViewById(R.id.refreshLayout);

        pull(layout, false);
        assertTrue(AppServers.waitFor(() -> titles(screen).size() == 24));
        // 消息201 is the oldest message added, so it lands last, at index 23.
        assertEquals("消息201", titles(screen).get(23));
        // A second load-more finds nothing left; the list gains its end footer and keeps 24 rows.
        pull(layout, false);
        ListView list = screen.findViewById(R.id.listView);
        assertTrue("the end-of-list footer", AppServers.waitFor(() -> list.getFooterViewsCount() == 1));
        assertEquals(24, titles(screen).size());
    }

    @Test
    public void aListEmptyAtFirstPagesOnceARefreshBringsMessages() throws Exception {
        JsonArray messages = servers.backend.db.getAsJsonArray("messages");
        while (messages.size() > 0) messages.remove(0);
        MyArticleListActivity screen = open(MyArticleListActivity.class, 2);
        View states = screen.findViewById(R.id.loadLayout);
        // The empty state is the load layout shown with its spinner gone.
        assertTrue("the empty notice", AppServers.waitFor(() -> states.getVisibility() == View.VISIBLE
                && states.findViewById(R.id.loading_view).getVisibility() == View.GONE));
        // These messages are added after the empty first load, so only the refresh can fetch them.
        for (int i = 1; i <= 22; i++) addMessage(messages, 200 + i, 2, String.format("2024-04-%02d 08:00:00", i));
        SmartRefreshLayout layout = screen.findViewById(R.id.refreshLayout);

        pull(layout, true);
        assertTrue(AppServers.waitFor(() -> titles(screen).size() == 20));
        pull(layout, false);
        // 22 is the 20 from the refresh plus the 2 left for page 2.
        assertTrue("the older messages are paged in", AppServers.waitFor(() -> titles(screen).size() == 22));
    }

    @Test
    public void refreshPutsNewerMessagesAboveTheList() throws Exception {
        MySystemListActivity screen = open(MySystemListActivity.class, 4);
        assertTrue(AppServers.waitFor(() -> titles(screen).size() == 2));
        // Dated after the seeded system messages, so it sorts first.
        addMessage(servers.backend.db.getAsJsonArray("messages"), 300, 4, "2024-06-01 08:00:00");

        pull(screen.findViewById(R.id.refreshLayout), true);
        assertTrue(AppServers.waitFor(() -> titles(screen).size() == 3));
        assertEquals("消息300", titles(screen).get(0));
        assertEquals("系统维护通知", titles(screen).get(1));
    }

    @Test
    public void aFailedFirstLoadShowsTheRetryMessage() throws Exception {
        // With the backend stopped, the first request fails.
        servers.backend.stop();
        MyArticleListActivity screen = open(MyArticleListActivity.class, 3);
        TextView failure = screen.findViewById(R.id.loadLayout).findViewById(R.id.loading_msg);
        assertTrue(AppServers.waitFor(() -> "网络异常，点击重试".contentEquals(failure.getText())));
        // The failure leaves the screen open.
        assertFalse(screen.isFinishing());
    }
}
