/*
 * Tests the list of promotable articles under Robolectric against the in-process backend. start
 * logs in the db's first user, and each test calls open, which builds the screen and waits for the
 * first ten rows. The tests check the quota line, the rules dialog and the records link. They also
 * check that the time filter narrows the list to five rows and that search finds an article. The
 * promote button starts PromotionActivity for a result, and RESULT_OK finishes the list. The last
 * test adds bookings before opening, so the first load already sees the quota used up.
 */
package com.prilania.mobile.leju.chain.home;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.home.bean.ItemArticleBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Promotable articles (J6): the list with the day's quota, the rules page, the records link, the
 * time filter, search, and the promote button, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionListActivityTest {
    /**
     * A fresh backend per test, stopped in stop.
     */
    private AppServers servers;

    @Before
    public void start() throws Exception {
        // The stored user is cleared, then the db's first user is saved as signed in.
        UserManager.getInstance().clear();
        servers = new AppServers();
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), servers.backend.db.getAsJsonArray("users").get(0).toString(), "", "");
    }

    @After
    public void stop() throws Exception {
        servers.stop();
    }

    /**
     * Opening the screen, then waiting until the adapter holds ten rows, is what every test relies
     * on before touching the list.
     */
    private PromotionListActivity open() throws Exception {
        PromotionListActivity screen = Robolectric.buildActivity(PromotionListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        assertTrue(AppServers.waitFor(() -> list.getAdapter().getCount() == 10));
        return screen;
    }

    /**
     * The row view is built anew through getView with no view to recycle, so the click reaches the
     * listener the adapter attaches to that row's poster button.
     */
    private static TextView poster(PromotionListActivity screen, int index) {
        ListView list = screen.findViewById(R.id.list_view);
        return list.getAdapter().getView(index, null, list).findViewById(R.id.poster);
    }

    @Test
    public void theListShowsTheQuotaTheRulesPageAndLeadsToTheRecords() throws Exception {
        PromotionListActivity screen = open();
        // The quota line begins with the daily limit of three.
        assertTrue(((TextView) screen.findViewById(R.id.rule_title)).getText().toString().startsWith("每天可申请推广3次"));

        screen.findViewById(R.id.to_understand).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        // The rules dialog's WebView loads the backend's promote instruction page.
        assertTrue(shadowOf((WebView) rules.findViewById(R.id.wv)).getLastLoadedUrl().endsWith("intructionapi/promote"));
        rules.dismiss();

        Screens.withText(screen, "推广记录").performClick();
        assertEquals(PromotionRecordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTimeFilterAndSearchNarrowTheList() throws Exception {
        PromotionListActivity screen = open();
        screen.findViewById(R.id.time).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((NumberPicker) filter.findViewById(R.id.wheel_province)).setValue(1);
        filter.findViewById(R.id.wheel_confirm).performClick();
        ListView list = screen.findViewById(R.id.list_view);
        assertTrue(AppServers.waitFor(() -> list.getAdapter().getCount() == 5));

        ListView results = Screens.search(screen, "白皮书");
        // The search results come from a separate list inside the search bar, whose first item is
        // article 2009.
        assertEquals("2009", ((ItemArticleBean) results.getAdapter().getItem(0)).id);
    }

    @Test
    public void promoteOpensTheApplicationForTheArticleAndItsOkClosesTheList() throws Exception {
        PromotionListActivity screen = open();
        poster(screen, 0).performClick();
        ShadowActivity.IntentForResult apply = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PromotionActivity.class.getName(), apply.intent.getComponent().getClassName());
        // These are the request code and extras the application screen's own tests start it with.
        assertEquals(100, apply.requestCode);
        assertEquals("2001", apply.intent.getStringExtra("key"));
        assertEquals("示例科技完成新一轮融资", apply.intent.getStringExtra("key1"));

        // A RESULT_OK from the application screen closes the list.
        shadowOf(screen).receiveResult(apply.intent, android.app.Activity.RESULT_OK, new Intent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void whenTheDaysPromotionsAreUsedUpPromoteOpensNothing() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Three bookings of company 1001 from the last three seconds use up the day's three
        // applications, so the line reads 0 left.
        for (int i = 1; i <= 3; i++) {
            JsonObject booking = new JsonObject();
            booking.addProperty("company", "1001");
            booking.addProperty("article_id", "2003");
            booking.addProperty("location_id", "1121");
            booking.addProperty("time_id", "20000101");
            booking.addProperty("createtime", String.valueOf(now - i));
            booking.addProperty("title", "");
            servers.backend.db.getAsJsonObject("home").getAsJsonArray("bookings").add(booking);
        }
        // The bookings are added before open, so the first request already counts them.
        PromotionListActivity screen = open();
        assertEquals("每天可申请推广3次，今日还可申请0次", ((TextView) screen.findViewById(R.id.rule_title)).getText().toString());
        poster(screen, 0).performClick();
        // With no applications left, the poster button starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
