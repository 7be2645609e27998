/*
 * Tests the promotion records list under Robolectric against the in-process backend, after logging
 * in the db's first user. start waits for five adapter items: ongoing records, a divider item
 * titled 已结束, then finished records. The tests check a row's platform text and a finished row's
 * icons. Clicking an icon shows the promotion title in a dialog, and clicking the row opens the
 * article detail. The last test checks that a search result keeps its ongoing layout.
 */
package com.prilania.mobile.leju.chain.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.ArticleDetailActivity;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.home.bean.ItemArticleRecordBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Promotion records (J10): ongoing promotions with their days, the 已结束 divider, finished ones
 * with their platform icons, the promotion title behind an icon, and search.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionRecordActivityTest {
    private AppServers servers;
    private PromotionRecordActivity screen;

    @Before
    public void start() throws Exception {
        UserManager.getInstance().clear();
        servers = new AppServers();
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), servers.backend.db.getAsJsonArray("users").get(0).toString(), "", "");
        screen = Robolectric.buildActivity(PromotionRecordActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        // Five items counts the divider too, since it is an adapter item like the records.
        assertTrue(AppServers.waitFor(() -> list.getAdapter().getCount() == 5));
    }

    @After
    public void stop() throws Exception {
        servers.stop();
    }

    /**
     * A fresh view per call, built without recycling, so each row shows only its own bean's data.
     */
    private static View row(ListView list, int index) {
        return list.getAdapter().getView(index, null, list);
    }

    @Test
    public void ongoingRowsShowTheirDaysThenTheDividerThenFinishedRowsWithTheirIcons() throws Exception {
        ListView list = screen.findViewById(R.id.list_view);
        View ongoing = row(list, 0);
        // An ongoing row lists its days with the channel name at the end of the first text.
        assertTrue(Screens.texts(ongoing.findViewById(R.id.platform_layout)).get(0).getText().toString().endsWith(" 财经频道"));
        assertEquals("已结束", ((ItemArticleRecordBean) list.getAdapter().getItem(1)).title);

        View finished = row(list, 2);
        assertEquals("2004", ((ItemArticleRecordBean) list.getAdapter().getItem(2)).news_id);
        ViewGroup icons = finished.findViewById(R.id.platform_layout);
        // This finished record has two platform icons.
        assertEquals(2, icons.getChildCount());
        icons.getChildAt(0).performClick();
        // Clicking an icon shows a dialog whose texts include the promotion's title.
        Dialog title = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(title.getWindow().getDecorView()).stream()
                .anyMatch(text -> "示例科技社会责任报告".contentEquals(text.getText())));
        title.dismiss();

        finished.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The row passes its news_id as article_id plus a separate article_did.
        assertEquals("2004", opened.getStringExtra("article_id"));
        assertEquals("9004", opened.getStringExtra("article_did"));
    }

    @Test
    public void searchKeepsAnOngoingResultAboveTheDivider() throws Exception {
        // Search results show in the search bar's own list, and ongoing record 2002 comes first.
        ListView results = Screens.search(screen, "协同平台");
        assertEquals("2002", ((ItemArticleRecordBean) results.getAdapter().getItem(0)).news_id);
        View ongoing = row(results, 0);
        assertTrue(Screens.texts(ongoing.findViewById(R.id.platform_layout)).get(0).getText().toString().endsWith(" 财经频道"));
    }
}
