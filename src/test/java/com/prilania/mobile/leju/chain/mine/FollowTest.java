/*
 * Drives FollowActivity under Robolectric against the AppServers backend, whose in-memory db the
 * tests both seed and read back. Each test opens the screen with a key extra. It waits on the
 * adapter's contents through titles, acts through real touch events or clicks on row toggles, and
 * then checks either the list or the backend's follows array through followed. start must save a
 * user before open builds the activity, and stop shuts the servers so the next test gets a fresh
 * db.
 */
package com.prilania.mobile.leju.chain.mine;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.mine.bean.CompanyBean;
import com.prilania.mobile.leju.chain.mine.ui.FollowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My follows and follow companies with search (FollowActivity) over mine/followList, getFollowAll,
 * addFollow and unFollow.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {
    /**
     * Made anew in each test, so edits a test makes to the backend db do not leak into the next
     * one.
     */
    private AppServers servers;

    @Before
    public void start() throws Exception {
        servers = new AppServers();
        // Saves the first seeded user's JSON as the current user; it runs before any test calls
        // open, because open runs the activity's whole setup at once.
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), servers.backend.db.getAsJsonArray("users").get(0).toString(), "", "");
    }

    @After
    public void stop() throws Exception {
        servers.stop();
    }

    /**
     * setup takes the activity through create, start and resume before returning. Key 0 gives the
     * company list with its search bar, and key 1 gives the user's follows with the search hidden,
     * as the last tests check.
     */
    private static ActivityController<FollowActivity> open(int key) {
        return Robolectric.buildActivity(FollowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FollowActivity.class).putExtra("key", key)).setup();
    }

    /**
     * Reads items from the adapter rather than from laid-out children, so rows scrolled off screen
     * still count; any item that is not a CompanyBean is skipped.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CompanyBean) titles.add(((CompanyBean) item).title);
        }
        return titles;
    }

    private List<String> followed() {
        List<String> ids = new ArrayList<>();
        // Collects each stored follow's company_id as a string, in the db's order; an empty
        // follows array gives an empty list.
        for (JsonElement follow : servers.backend.db.getAsJsonArray("follows")) ids.add(follow.getAsJsonObject().get("company_id").getAsString());
        return ids;
    }

    /** The follow toggle of the row at that position, as the list lays it out. */
    private static View toggle(ListView list, int position) {
        // Runs pending main-thread work first, so the list has laid out its latest rows before a
        // child is read.
        shadowOf(getMainLooper()).idle();
        // getChildAt counts only the children on screen, so the adapter position is shifted by the
        // first visible one; position 7 with first visible 5 reads child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.followView);
    }

    private static boolean shows(View view, String text) {
        // A view that is not VISIBLE returns here before its children are walked, so a hidden
        // parent hides every text beneath it.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        // The instanceof test sits in the loop condition, so for a plain view the loop ends before
        // any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** A finger drawn up the list, bottom to top, and lifted; the list then settles. */
    private static void dragUp(ListView list) {
        moveFingerUp(list, false);
        // Three seconds of main-looper time let a fling run out and the list settle.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * dragUp's finger. With hold, it rests a second before it lifts, so the list stops without a
     * fling, and no answer that has come in is handled until the test runs the main thread.
     */
    private static void moveFingerUp(ListView list, boolean hold) {
        // Every event carries this down time as its gesture start, which binds them into one
        // gesture.
        long start = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The finger starts 10 px above the bottom edge and, after the last step, stands 10 px
        // below the top.
        float bottom = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart, each a tenth of the way up: in a list 1010 px high, bottom is
            // 1000, each step rises 99 px, and step 10 reaches 10.
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE, x, bottom - i * (bottom - 10) / 10, 0));
        }
        // Without hold, the lift comes 20 ms after the last move (220 vs 200 ms), quick enough to
        // fling. With hold, it comes a full second later.
        long up = start + (hold ? 1200 : 220);
        // A last move at the top, just before the lift, leaves the finger still when it lifts.
        if (hold) list.dispatchTouchEvent(MotionEvent.obtain(start, up - 10, MotionEvent.ACTION_MOVE, x, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(start, up, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void followCompaniesPagesByScrollingAndATapFollowsTheCompany() throws Exception {
        FollowActivity screen = open(0).get();
        ListView list = screen.findViewById(R.id.list_view);
        // The first page shows ten companies; the waitFor result is asserted so that a timeout
        // fails the test.
        assertTrue(AppServers.waitFor(() -> titles(list).size() == 10));
        assertEquals("示例科技有限公司", titles(list).get(0));

        dragUp(list);
        // Scrolling to the end asks for the next page, which brings the seeded count from 10 to
        // 12.
        assertTrue("the next page is added", AppServers.waitFor(() -> titles(list).size() == 12));

        // Uses the row at the top of the screen after the scroll, so the toggle that is tapped is
        // one the list has laid out.
        int shown = list.getFirstVisiblePosition();
        String company = ((CompanyBean) list.getItemAtPosition(shown)).company_id;
        toggle(list, shown).performClick();
        // The server stores the follow before the app has its answer: the toast tells that it has.
        assertTrue(AppServers.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        // Checked in the backend db, not on screen.
        assertTrue(followed().contains(company));
    }

    @Test
    public void aSecondScrollWhileTheNextPageIsOnItsWayAsksForNoOtherPage() throws Exception {
        List<Integer> pages = Collections.synchronizedList(new ArrayList<>());
        // Reads the backend's registered handlers by reflection, so the original getFollowAll
        // handler can be wrapped instead of replaced.
        Map<String, BackendServer.Endpoint> endpoints = ReflectionHelpers.getField(servers.backend, "endpoints");
        BackendServer.Endpoint followAll = endpoints.get("mine/getFollowAll");
        // Records each requested page (1 when the request has none) and then lets the original
        // handler answer.
        servers.backend.on("mine/getFollowAll", r -> {
            pages.add(r.getInt("page", 1));
            return followAll.handle(r);
        });
        FollowActivity screen = open(0).get();
        ListView list = screen.findViewById(R.id.list_view);
        assertTrue(AppServers.waitFor(() -> titles(list).size() == 10));

        // Two held scrolls with no main-thread run between them, so the second comes while the
        // page 2 answer is still unhandled.
        moveFingerUp(list, true);
        moveFingerUp(list, true);
        // time for a request the second scroll may have sent to reach the server
        Thread.sleep(500);
        assertTrue(AppServers.waitFor(() -> titles(list).size() == 12));
        // Exactly one request per page: a repeated page 2, or an early page 3, would lengthen this
        // list.
        assertEquals(Arrays.asList(1, 2), pages);
    }

    @Test
    public void aSearchListsTheMatchingCompaniesWithTheWordMarked() throws Exception {
        FollowActivity screen = open(0).get();
        ViewGroup search = screen.findViewById(R.id.search_view);
        // Finds the input by position, as the second child of the first child of the bar; any
        // change to the search view's layout breaks this path.
        EditText input = (EditText) ((ViewGroup) ((ViewGroup) search.getChildAt(0)).getChildAt(0)).getChildAt(1);
        input.setText("科技");
        // Fires the keyboard's search action, as a user would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Results go to their own ListView inside the search view's second child, not to
        // list_view.
        ListView results = (ListView) ((ViewGroup) search.getChildAt(1)).getChildAt(0);
        assertTrue(AppServers.waitFor(() -> titles(results).size() == 4));
        assertEquals("华景科技集团", titles(results).get(1));

        // Lays out the result rows so getChildAt(1) exists.
        shadowOf(getMainLooper()).idle();
        TextView title = results.getChildAt(1).findViewById(R.id.title);
        Spanned text = (Spanned) title.getText();
        ForegroundColorSpan[] marks = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        // One ForegroundColorSpan marks the word: in the title 华景科技集团, 科技 begins at index 2.
        assertEquals(2, text.getSpanStart(marks[0]));
    }

    @Test
    public void aFollowMadeInASearchShowsInTheListOnceTheSearchIsClosed() throws Exception {
        FollowActivity screen = open(0).get();
        ListView list = screen.findViewById(R.id.list_view);
        assertTrue(AppServers.waitFor(() -> titles(list).size() == 10));
        // Two pages are loaded before the search, so the count of 10 after closing shows the list
        // was reloaded from its first page.
        dragUp(list);
        assertTrue(AppServers.waitFor(() -> titles(list).size() == 12));
        ViewGroup search = screen.findViewById(R.id.search_view);
        ViewGroup bar = (ViewGroup) search.getChildAt(0);
        EditText input = (EditText) ((ViewGroup) bar.getChildAt(0)).getChildAt(1);
        input.setText("星河");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) ((ViewGroup) search.getChildAt(1)).getChildAt(0);
        assertTrue(AppServers.waitFor(() -> titles(results).size() == 1));
        toggle(results, 0).performClick();
        // Waits on the backend db, where the follow is stored.
        assertTrue(AppServers.waitFor(() -> followed().contains("2002")));

        // The bar's second child closes the search.
        bar.getChildAt(1).performClick();
        assertTrue(AppServers.waitFor(() -> titles(list).size() == 10));
        assertEquals("星河地产集团", titles(list).get(1));
        // if_follow of 1 on the reloaded row shows the follow made inside the search reached the
        // main list.
        assertEquals(1, ((CompanyBean) list.getItemAtPosition(1)).if_follow);
    }

    @Test
    public void myFollowsListTheFollowedCompaniesAndATapUnfollows() throws Exception {
        JsonArray follows = servers.backend.db.getAsJsonArray("follows");
        // Seeds one follow as a copy of the third company; deepCopy keeps the edit on the next
        // line off the companies array.
        follows.add(servers.backend.db.getAsJsonArray("companies").get(2).deepCopy());
        // The seeded follow's row arrives with if_follow set to 1.
        follows.get(0).getAsJsonObject().addProperty("if_follow", 1);
        ActivityController<FollowActivity> controller = open(1);
        FollowActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.list_view);
        assertTrue(AppServers.waitFor(() -> titles(list).size() == 1));
        assertEquals("我的关注", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // Key 1 hides the search view entirely.
        assertEquals(View.GONE, screen.findViewById(R.id.search_view).getVisibility());

        toggle(list, 0).performClick();
        assertTrue(AppServers.waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(followed().isEmpty());
        // The broadcast is read only after destroy, and it is the first one recorded in this test.
        controller.destroy();
        assertEquals("request_follow", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void noFollowsShowTheEmptyNotice() throws Exception {
        FollowActivity screen = open(1).get();
        // Searches the whole window for the notice's text; shows skips hidden views, so a notice
        // that is present but hidden does not pass.
        assertTrue(AppServers.waitFor(() -> shows(screen.getWindow().getDecorView(), "暂无关注的公司")));
    }
}
