/*
 * Robolectric tests of FollowView against the AppServers backend, which keeps follows in its
 * "follows" array. A tap sends a follow or unfollow for the company set with setData. Each change
 * the server accepts flips the company's if_follow and is reported once to the listener, which
 * collects into states. A refused unfollow must keep the flag, report nothing and show the
 * server's message as a toast.
 */
package com.widget;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.mine.bean.CompanyBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FollowViewTest {
    private AppServers servers;
    private FollowView followView;
    private final CompanyBean company = new CompanyBean();
    /**
     * Every state the view reports, in order, through the listener set in start.
     */
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void start() throws Exception {
        servers = new AppServers();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        followView = new FollowView(activity);
        activity.setContentView(followView);
        followView.setOnStateChangeListener(states::add);
        company.company_id = "2001";
    }

    @After
    public void stop() throws Exception {
        // Each test builds its own AppServers in start, so each one is stopped here.
        servers.stop();
    }

    private JsonArray follows() {
        // The backend's stored follows: the first test expects the followed company as entry 0,
        // and none once it is unfollowed.
        return servers.backend.db.getAsJsonArray("follows");
    }

    @Test
    public void aTapFollowsTheCompanyAndTheNextUnfollowsIt() throws Exception {
        company.if_follow = 0;
        followView.setData(company);
        followView.performClick();
        // The test waits for the flag instead of asserting at once after the click, because the
        // change comes back from the server.
        assertTrue(AppServers.waitFor(() -> company.if_follow == 1));
        assertEquals("2001", follows().get(0).getAsJsonObject().get("company_id").getAsString());
        Thread.sleep(500); // taps closer than 500 ms are ignored
        followView.performClick();
        assertTrue(AppServers.waitFor(() -> company.if_follow == 0));
        assertEquals(0, follows().size());
        // One report per accepted tap: 1 for the follow, then 0 for the unfollow.
        assertEquals(Arrays.asList(1, 0), states);
    }

    @Test
    public void aRefusedUnfollowShowsTheServersMessageAndKeepsTheState() throws Exception {
        company.if_follow = 1;
        followView.setData(company);
        // The view is told the company is followed, but this test expects the server to refuse the
        // unfollow.
        followView.performClick();
        assertTrue(AppServers.waitFor(() -> "未关注该公司".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, company.if_follow);
        // A refusal must not reach the state listener.
        assertTrue(states.isEmpty());
    }
}
