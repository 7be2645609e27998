/*
 * Drives the promotion application screen under Robolectric against an in-process backend whose
 * JSON db the tests read and edit directly. Each test clears the stored user, starts a fresh
 * AppServers, logs in the db's first user and opens PromotionActivity for article 2001, then waits
 * for the three platform cards. Picking a slot goes through pickWebPosition, which runs a real
 * PromotionResourceActivity on the started intent and feeds its result back, so a test must call
 * it before pressing confirm. Outcomes are read from the started result screen, the db's bookings
 * array or the latest toast. The servers are stopped after every test.
 */
package com.prilania.mobile.leju.chain.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.MainActivity;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.base.WebViewActivity;
import com.prilania.mobile.leju.chain.home.bean.PromotionResult;
import com.widget.AutoColumnsGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Applying for a promotion (J7) and its result (J9): the platform cards and the countdown, a slot
 * picked on the resource screen, the submission, the server's refusal and a failed booking, against
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionActivityTest {
    /**
     * Passed as the key1 extra and expected back as key2 on the resource screen's intent.
     */
    private static final String TITLE = "示例科技完成新一轮融资";
    private AppServers servers;
    private PromotionActivity screen;

    @Before
    public void start() throws Exception {
        // Clearing first keeps a login from an earlier test from leaking in; the first user of the
        // db is then saved as the signed-in user, with the two further arguments empty.
        UserManager.getInstance().clear();
        servers = new AppServers();
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), servers.backend.db.getAsJsonArray("users").get(0).toString(), "", "");
        // key is the article id and key1 its title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionActivity.class)
                .putExtra("key", "2001").putExtra("key1", TITLE);
        // setup() runs the activity through create, start and resume, but the cards arrive only
        // after the server answers, hence the wait below.
        screen = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
        // waitFor polls and reports whether the condition came true; asserting it makes a timeout
        // fail here rather than in a later lookup.
        assertTrue(AppServers.waitFor(() -> screen.platformContainer.getChildCount() == 3));
    }

    @After
    public void stop() throws Exception {
        // Each test gets its own AppServers, so the previous one is stopped here.
        servers.stop();
    }

    /**
     * Cards keep the order the server returns: index 1 is the web platform that pickWebPosition
     * uses, and index 2 is the one with no slots left.
     */
    private View card(int index) {
        return screen.platformContainer.getChildAt(index);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Picks a position of the web platform on its resource screen, hands it back and returns its day. */
    private String pickWebPosition(String name) throws Exception {
        // The status button starts the resource screen for a result; its recorded intent is then
        // used to build that screen for real.
        card(1).findViewById(R.id.status).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        PromotionResourceActivity resource = Robolectric.buildActivity(PromotionResourceActivity.class, pick.intent).setup().get();
        Screens.withText(resource, name).performClick();
        resource.confirmView.performClick();
        Intent picked = shadowOf(resource).getResultIntent();
        // The result is delivered against the same intent that was started, so the screen matches
        // it to its pending request.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(resource).getResultCode(), picked);
        // The key extra holds the chosen day, and its key is the day id; one caller reuses it as a
        // booking's time_id.
        return ((AutoColumnsGridView.Bean) picked.getParcelableExtra("key")).key;
    }

    @Test
    public void theCardsShowEachPlatformWithItsSlotsLeftAndTheDeadlineCountsDown() throws Exception {
        assertEquals("示例资讯APP", text(card(0), R.id.title));
        assertEquals("首页焦点图与频道头条", text(card(0), R.id.content));
        // Card 0 still has slots, so only the prefix is fixed; card 2 shows 0.
        assertTrue(text(card(0), R.id.tv_numtip).startsWith("剩余可推广资源位"));
        assertEquals("剩余可推广资源位0", text(card(2), R.id.tv_numtip));
        card(2).findViewById(R.id.status).performClick();
        // A card with no slots left starts nothing when its status is clicked.
        assertNull(shadowOf(screen).getNextStartedActivity());

        TextView countdown = screen.findViewById(R.id.countdownText);
        String before = countdown.getText().toString();
        // The countdown reads hh:mm:ss with two-digit hours.
        assertTrue(before, before.matches("\\d\\d:[0-5]\\d:[0-5]\\d"));
        // Advancing the main looper by one second runs the posted tick, so the text has to differ
        // afterwards.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(before, countdown.getText().toString());

        Screens.withText(screen, "了解资源位").performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The introduction page's URL is the backend's base URL plus the resource path.
        assertEquals(servers.backend.baseUrl() + "intructionapi/resource", page.getStringExtra("url"));
    }

    @Test
    public void theStatusButtonAsksTheResourceScreenForThatPlatformAndArticle() throws Exception {
        card(0).findViewById(R.id.status).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PromotionResourceActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Card 0 asks with request code 100, its platform id 11, the article id and the title.
        assertEquals(100, pick.requestCode);
        assertEquals("11", pick.intent.getStringExtra("key"));
        assertEquals("2001", pick.intent.getStringExtra("key1"));
        assertEquals(TITLE, pick.intent.getStringExtra("key2"));
    }

    @Test
    public void aPickedSlotShowsUnderItsCardAndApplyingBooksItAndShowsTheResult() throws Exception {
        // Confirm has no listener until a slot has been picked.
        assertFalse(screen.confirmView.hasOnClickListeners());
        pickWebPosition("要闻第二屏");
        assertTrue(text(card(1), R.id.selected).endsWith(" / 要闻第二屏"));
        assertTrue(card(1).findViewById(R.id.selected).isShown());

        screen.confirmView.performClick();
        // The booking request is asynchronous, so the test waits until the result screen has been
        // started.
        assertTrue(AppServers.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult result = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PromotionResultActivity.class.getName(), result.intent.getComponent().getClassName());
        ArrayList<PromotionResult> results = result.intent.getParcelableArrayListExtra("key");
        // A result of "1" marks success; the refusal test expects "0".
        assertEquals("1", results.get(0).result);
        assertEquals("示例财经网·要闻第二屏 申请成功", results.get(0).message);
        boolean booked = false;
        for (JsonElement b : servers.backend.db.getAsJsonObject("home").getAsJsonArray("bookings")) {
            JsonObject booking = b.getAsJsonObject();
            // Some bookings in the db may lack article_id, hence the null check. The loop looks
            // for one booking of article 2001 at location 1212.
            booked |= "2001".equals(booking.get("article_id") == null ? null : booking.get("article_id").getAsString())
                    && "1212".equals(booking.get("location_id").getAsString());
        }
        assertTrue(booked);

        Activity shown = Robolectric.buildActivity(PromotionResultActivity.class, result.intent).setup().get();
        // After a success the edit button is hidden.
        assertFalse(shown.findViewById(R.id.editView).isShown());
        ((View) Screens.withText(shown, "返回首页").getParent()).performClick();
        // lastStarted drains the queue of started intents and returns the newest.
        Intent home = Screens.lastStarted(shown);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("首页", home.getStringExtra("key"));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aSlotTakenMeanwhileFailsAndItsChangeButtonGoesBackToTheCards() throws Exception {
        // The returned day becomes the time_id of a competing booking added after the pick but
        // before applying.
        String day = pickWebPosition("要闻第一屏");
        // another company books the last place first
        JsonArray bookings = servers.backend.db.getAsJsonObject("home").getAsJsonArray("bookings");
        JsonObject other = new JsonObject();
        other.addProperty("company", "other");
        other.addProperty("location_id", "1211");
        other.addProperty("time_id", day);
        bookings.add(other);
        screen.confirmView.performClick();
        assertTrue(AppServers.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult result = shadowOf(screen).getNextStartedActivityForResult();
        ArrayList<PromotionResult> results = result.intent.getParcelableArrayListExtra("key");
        // "0" marks a failed booking.
        assertEquals("0", results.get(0).result);

        Activity shown = Robolectric.buildActivity(PromotionResultActivity.class, result.intent).setup().get();
        shown.findViewById(R.id.editView).performClick();
        // The edit button finishes the result screen; the test then delivers the cancel by hand.
        assertTrue(shown.isFinishing());
        shadowOf(screen).receiveResult(result.intent, Activity.RESULT_CANCELED, null);
        // On the cancel the screen reloads its three cards and hides the earlier selection line.
        assertTrue(AppServers.waitFor(() -> screen.platformContainer.getChildCount() == 3 && !card(1).findViewById(R.id.selected).isShown()));
    }

    @Test
    public void applyingWhenTheDaysPromotionsAreUsedUpToastsTheServersMessage() throws Exception {
        pickWebPosition("要闻第二屏");
        // createtime is in seconds; now-1 to now-3 puts all three bookings within the current day.
        long now = System.currentTimeMillis() / 1000;
        // Three bookings use up the daily quota of three shown on the list screen.
        for (int i = 1; i <= 3; i++) {
            JsonObject booking = new JsonObject();
            booking.addProperty("company", "1001");
            booking.addProperty("article_id", "2003");
            booking.addProperty("location_id", "1121");
            booking.addProperty("time_id", "20000101");
            booking.addProperty("createtime", String.valueOf(now - i));
            servers.backend.db.getAsJsonObject("home").getAsJsonArray("bookings").add(booking);
        }
        // Draining the queue here discards the resource screen's start, so the final null check
        // sees only what confirm started.
        Screens.lastStarted(screen);
        screen.confirmView.performClick();
        assertTrue(AppServers.waitFor(() -> ShadowToast.getLatestToast() != null));
        // The toast shows the server's message verbatim.
        assertEquals("今日推广次数已用完，请明天再来", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.lastStarted(screen));
    }
}
