/*
 * Tests ToUpActivity, the article list with a pin toggle on each row, against AppServers. start
 * clears any user, logs in the first seeded user, opens the screen and waits for the first page of
 * 10 rows; stop shuts the servers down. row, stickText and tapStick read the adapter directly and
 * build a fresh row view with getView, so they see the current data whether or not the ListView
 * has laid out that position. tapStick waits for a toast because each pin request answers with
 * one.
 */
package com.prilania.mobile.leju.chain.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.ArticleDetailActivity;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.home.bean.ItemArticleBean;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pinned articles (J5): the list with its pin state, pin and unpin, the server's refusal, the time
 * filter and search, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ToUpActivityTest {
    private AppServers servers;
    private ToUpActivity screen;
    private ListView list;

    @Before
    public void start() throws Exception {
        // Clearing first keeps a user left over from another test out of this one.
        UserManager.getInstance().clear();
        servers = new AppServers();
        // The first seeded user is saved as JSON text, so requests are made as that account.
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), servers.backend.db.getAsJsonArray("users").get(0).toString(), "", "");
        screen = Robolectric.buildActivity(ToUpActivity.class).setup().get();
        list = screen.findViewById(R.id.list_view);
        assertTrue(AppServers.waitFor(() -> list.getAdapter().getCount() == 10));
    }

    @After
    public void stop() throws Exception {
        servers.stop();
    }

    private ItemArticleBean row(int index) {
        return (ItemArticleBean) list.getAdapter().getItem(index);
    }

    private TextView stickText(int index) {
        // With a null convertView, getView builds a new row from the adapter's current item,
        // independent of layout.
        return list.getAdapter().getView(index, null, list).findViewById(R.id.stickText);
    }

    private void tapStick(int index) throws Exception {
        list.getAdapter().getView(index, null, list).findViewById(R.id.up).performClick();
        // Waiting for any toast only works while none has been shown yet, which is why tests call
        // ShadowToast.reset before a second tap.
        assertTrue(AppServers.waitFor(() -> ShadowToast.getLatestToast() != null));
    }

    @Test
    public void theListShowsThePinStateTheHelpAndARowOpensItsArticle() throws Exception {
        // Rows 0 and 1 are pinned in the seeded data; row 2 is not.
        assertEquals("已置顶", stickText(0).getText().toString());
        assertEquals("已置顶", stickText(1).getText().toString());
        assertEquals("置顶", stickText(2).getText().toString());

        ((ViewGroup) screen.findViewById(R.id.titleRightContainer)).getChildAt(0).performClick();
        assertEquals("设置后将同步至公司主页", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString());

        // Clicks the third row. The opened intent carries that article's article_id and
        // article_did.
        shadowOf(list).performItemClick(2);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2003", opened.getStringExtra("article_id"));
        assertEquals("9003", opened.getStringExtra("article_did"));
    }

    @Test
    public void pullingUpAppendsTheNextPage() throws Exception {
        ((SmartRefreshLayout) screen.findViewById(R.id.mRefreshLayout)).autoLoadMore();
        // Idling a second lets the refresh layout run its load callback. The next page adds 3
        // rows: 10 + 3 = 13, and the last row is 2013.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppServers.waitFor(() -> list.getAdapter().getCount() == 13));
        assertEquals("2013", row(12).id);
    }

    @Test
    public void pinningAndUnpinningToastAndReloadTheList() throws Exception {
        tapStick(2);
        assertEquals("置顶成功", ShadowToast.getTextOfLatestToast());
        // After a pin the list reloads, and row 2 comes back with is_stick set to "1".
        assertTrue(AppServers.waitFor(() -> "1".equals(row(2).is_stick)));
        assertEquals("已置顶", stickText(2).getText().toString());

        ShadowToast.reset();
        tapStick(0);
        assertEquals("取消置顶成功", ShadowToast.getTextOfLatestToast());
        // Pinned rows are listed first. After unpinning row 0, two pinned rows remain on top, and
        // row 2 becomes article 2001, unpinned.
        assertTrue(AppServers.waitFor(() -> "0".equals(row(2).is_stick)));
        assertEquals("2001", row(2).id);
    }

    @Test
    public void aTakeDownElsewhereReloadsTheList() throws Exception {
        // This changes server data without the screen knowing. Only the intent_sold_out broadcast
        // makes it reload and show the change.
        servers.backend.db.getAsJsonObject("home").getAsJsonArray("articles").get(2).getAsJsonObject().addProperty("is_stick", "1");
        screen.sendBroadcast(new Intent("intent_sold_out"));
        assertTrue(AppServers.waitFor(() -> "1".equals(row(2).is_stick)));
    }

    @Test
    public void aFourthPinIsRefusedWithTheServersMessage() throws Exception {
        // Rows 0 and 1 plus row 2 make three pinned articles, so the next pin is the fourth.
        tapStick(2);
        assertTrue(AppServers.waitFor(() -> "1".equals(row(2).is_stick)));
        ShadowToast.reset();
        tapStick(3);
        // The refusal toast is the server's own message, passed through unchanged.
        assertEquals("最多可置顶3篇稿件，请先取消其他稿件的置顶", ShadowToast.getTextOfLatestToast());
        assertEquals("0", row(3).is_stick);
    }

    @Test
    public void theTimeFilterKeepsTheArticlesOfTheChosenRange() throws Exception {
        screen.findViewById(R.id.time).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((NumberPicker) filter.findViewById(R.id.wheel_province)).setValue(1);
        filter.findViewById(R.id.wheel_confirm).performClick();
        assertEquals("近7天", ((TextView) screen.findViewById(R.id.time)).getText().toString());
        assertTrue(AppServers.waitFor(() -> list.getAdapter().getCount() == 5));
        assertEquals("2005", row(4).id);
    }

    @Test
    public void searchShowsTheArticlesWhoseTitleHoldsTheWord() throws Exception {
        ListView results = Screens.search(screen, "融资");
        // The results adapter counts footers too, so one match gives 1 plus the footer count.
        assertEquals(1 + results.getFooterViewsCount(), results.getAdapter().getCount());
        assertEquals("2001", ((ItemArticleBean) results.getAdapter().getItem(0)).id);
    }
}
