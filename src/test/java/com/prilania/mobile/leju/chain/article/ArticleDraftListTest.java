/*
 * Robolectric tests of the draft list: paging by twenty with pull-up load-more, delete behind a
 * confirm dialog, and edit. The backend starts with two drafts, 3008 in row 0 and 3007 in row 1.
 * addTwentyDrafts makes twenty-two, so the first page holds twenty and one load-more adds two.
 * Looper idling between loads lets the refresh layout finish each load before the next one is
 * asked for.
 */
package com.prilania.mobile.leju.chain.article;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drafts: pages of 20 with load-more, edit, delete after a confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDraftListTest extends ArticleScreens {

    /**
     * Waits until the adapter has at least one row, meaning the first page has arrived.
     */
    private ArticleDraftListActivity open() throws Exception {
        ArticleDraftListActivity drafts = Robolectric.buildActivity(ArticleDraftListActivity.class).setup().get();
        ListView list = drafts.findViewById(R.id.listView);
        assertTrue(AppServers.waitFor(() -> list.getAdapter().getCount() > 0));
        return drafts;
    }

    /** Twenty more drafts on the backend, copies of its first article. */
    private void addTwentyDrafts() {
        JsonArray articles = servers.backend.db.getAsJsonArray("articles");
        for (int i = 0; i < 20; i++) {
            JsonObject draft = articles.get(0).getAsJsonObject().deepCopy();
            draft.addProperty("id", String.valueOf(4000 + i));
            draft.addProperty("createtime", String.valueOf(1702700000 - i));
            articles.add(draft);
        }
    }

    @Test
    public void aPullUpLoadsTheDraftsAfterTheFirstTwenty() throws Exception {
        addTwentyDrafts();
        ArticleDraftListActivity drafts = open();
        ListView list = drafts.findViewById(R.id.listView);
        assertEquals(20, list.getAdapter().getCount());

        // autoLoadMore returns true when it starts a load; the one-second idle lets that load
        // begin before the wait.
        assertTrue(((SmartRefreshLayout) drafts.findViewById(R.id.mRefreshLayout)).autoLoadMore());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 20 on the first page plus the 2 remaining drafts make 22.
        assertTrue(AppServers.waitFor(() -> list.getAdapter().getCount() == 22));
    }

    @Test
    public void afterADeleteAPullUpStillLoadsTheDraftsAfterTheFirstTwenty() throws Exception {
        addTwentyDrafts();
        ArticleDraftListActivity drafts = open();
        ListView list = drafts.findViewById(R.id.listView);
        SmartRefreshLayout refresh = drafts.findViewById(R.id.mRefreshLayout);
        // Pulled up to the end: the page after the 22nd draft is empty.
        assertTrue(refresh.autoLoadMore());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppServers.waitFor(() -> list.getAdapter().getCount() == 22));
        // The pauses let the layout finish one load before the next autoLoadMore.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(refresh.autoLoadMore());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppServers.waitFor(() -> !refresh.isLoading()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Once a load comes back empty, autoLoadMore refuses, as the layout has marked that there
        // is no more data.
        assertFalse(refresh.autoLoadMore());

        list.getChildAt(0).findViewById(R.id.user_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_positive).performClick();
        // After deleting one of 22, the list reloads its first page: 20 of the 21 left.
        assertTrue(AppServers.waitFor(() -> list.getAdapter().getCount() == 20));
        // Deleting must clear the no-more-data state, otherwise this pull-up would be refused.
        assertTrue(refresh.autoLoadMore());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The remaining one draft arrives, making 21.
        assertTrue(AppServers.waitFor(() -> list.getAdapter().getCount() == 21));
    }

    @Test
    public void deleteAsksFirstThenTakesTheDraftOff() throws Exception {
        ArticleDraftListActivity drafts = open();
        ListView list = drafts.findViewById(R.id.listView);
        list.getChildAt(0).findViewById(R.id.user_delete).performClick();
        // The negative button cancels, and draft 3008 must still exist on the backend.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_negative).performClick();
        assertTrue(article("3008") != null);

        list.getChildAt(0).findViewById(R.id.user_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_positive).performClick();
        assertTrue(AppServers.waitFor(() -> list.getAdapter().getCount() == 1));
        // Confirming removes 3008 from the backend and leaves one row.
        assertEquals(null, article("3008"));
    }

    @Test
    public void editOpensTheWriterWithTheDraftAndClosesTheList() throws Exception {
        ArticleDraftListActivity drafts = open();
        ((ListView) drafts.findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.user_edit).performClick();
        Intent write = shadowOf(drafts).getNextStartedActivity();
        assertEquals(WriteArticleActivity.class.getName(), write.getComponent().getClassName());
        // Row 1 is draft 3007. The writer gets its id and source "2", and the list closes.
        assertEquals("3007", write.getStringExtra("articleid"));
        assertEquals("2", write.getStringExtra("source"));
        assertTrue(drafts.isFinishing());
    }
}
