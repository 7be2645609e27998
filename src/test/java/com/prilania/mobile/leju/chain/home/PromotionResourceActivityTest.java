/*
 * Tests the slot picker under Robolectric against the in-process backend. start logs in the db's
 * first user and removes the bookings at location 1122. open starts the screen with platform,
 * article and title extras and waits for three day labels. A test then clicks a resource, a
 * channel or a title dialog, and confirms. picked asserts RESULT_OK and reads the Beans the screen
 * returns: key is the day, key1 the resource, key2 the location. The title string comes back as
 * key3. Bookings edited before open are seen by the screen's first request.
 */
package com.prilania.mobile.leju.chain.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.widget.AutoColumnsGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking a resource slot (J8): time, resource and channel, the replace-booking question and the
 * recommended title, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionResourceActivityTest {
    private AppServers servers;
    /**
     * This is the db's live array, so adding or removing entries changes what the backend answers.
     */
    private JsonArray bookings;

    @Before
    public void start() throws Exception {
        UserManager.getInstance().clear();
        servers = new AppServers();
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), servers.backend.db.getAsJsonArray("users").get(0).toString(), "", "");
        bookings = servers.backend.db.getAsJsonObject("home").getAsJsonArray("bookings");
        // the company's own booking of the app platform would make the first day ask to be replaced
        for (int i = bookings.size() - 1; i >= 0; i--) {
            if ("1122".equals(bookings.get(i).getAsJsonObject().get("location_id").getAsString())) bookings.remove(i);
        }
    }

    @After
    public void stop() throws Exception {
        servers.stop();
    }

    private PromotionResourceActivity open(String platform) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionResourceActivity.class)
                .putExtra("key", platform).putExtra("key1", "2001").putExtra("key2", "示例科技完成新一轮融资");
        PromotionResourceActivity screen = Robolectric.buildActivity(PromotionResourceActivity.class, intent).setup().get();
        // A screen is ready once its three day labels exist.
        assertTrue(AppServers.waitFor(() -> days(screen).size() == 3));
        return screen;
    }

    private static List<TextView> days(PromotionResourceActivity screen) {
        // The body's second child holds the day labels.
        return Screens.texts(screen.body.getChildAt(1));
    }

    /**
     * The screen selects one day by itself; an AssertionError means none was marked.
     */
    private static TextView selectedDay(PromotionResourceActivity screen) {
        for (TextView day : days(screen)) {
            if (day.isSelected()) return day;
        }
        throw new AssertionError("no day selected");
    }

    private static AutoColumnsGridView.Bean picked(Activity screen, String key) {
        // Called only after a confirm, since it fails unless the screen set RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getParcelableExtra(key);
    }

    @Test
    public void aResourceWithChannelsAsksForOneAndReturnsTimeResourceAndChannel() throws Exception {
        PromotionResourceActivity screen = open("11");
        String day = selectedDay(screen).getText().toString();
        Screens.withText(screen, "频道头条").performClick();
        // A resource with channels keeps confirm without a listener until a channel is chosen.
        assertFalse(screen.confirmView.hasOnClickListeners());
        Screens.withText(screen, "科技频道").performClick();
        assertTrue(screen.findViewById(R.id.bottomTip).isShown());
        screen.confirmView.performClick();

        assertEquals(day, picked(screen, "key").text);
        assertEquals("频道头条", picked(screen, "key1").text);
        // 科技频道 maps to location 1123, and with no title asked for, key3 is empty.
        assertEquals("1123", picked(screen, "key2").key);
        assertEquals("", shadowOf(screen).getResultIntent().getStringExtra("key3"));
    }

    @Test
    public void aDayTheCompanyHasBookedAsksWhetherToReplaceIt() throws Exception {
        for (int day = 1; day <= 3; day++) {
            JsonObject booking = new JsonObject();
            booking.addProperty("company", "1001");
            booking.addProperty("article_id", "2003");
            booking.addProperty("location_id", "1121");
            // Three future days in yyyyMMdd, the form time_id takes, give the company a booking on
            // every day shown.
            booking.addProperty("time_id", LocalDate.now().plusDays(day).format(DateTimeFormatter.BASIC_ISO_DATE));
            booking.addProperty("createtime", "0");
            bookings.add(booking);
        }
        PromotionResourceActivity screen = open("11");
        Screens.withText(screen, "频道头条").performClick();
        Screens.withText(screen, "科技频道").performClick();
        screen.confirmView.performClick();
        // Because of those bookings, confirm shows a question and the screen stays open.
        Dialog replace = ShadowDialog.getLatestDialog();
        assertTrue(replace.isShowing());
        assertFalse(screen.isFinishing());
        replace.findViewById(R.id.confirm_tv2).performClick();
        // Accepting with confirm_tv2 returns the slot as without the question.
        assertEquals("1123", picked(screen, "key2").key);
    }

    @Test
    public void aResourceThatNeedsATitleAsksForOneAndRefusesAnEmptyOne() throws Exception {
        PromotionResourceActivity screen = open("11");
        TextView lastDay = days(screen).get(2);
        // The title case is checked on the last of the three days; it is clicked only if not
        // already selected.
        if (!lastDay.isSelected()) lastDay.performClick();
        Screens.withText(screen, "首页焦点图").performClick();
        screen.confirmView.performClick();
        Dialog title = ShadowDialog.getLatestDialog();
        // An empty title is refused with a toast, and the dialog stays open.
        title.findViewById(R.id.confirm_tv2).performClick();
        assertEquals("请输入推荐标题", ShadowToast.getTextOfLatestToast());
        assertTrue(title.isShowing());

        ((EditText) title.findViewById(R.id.et_forecast)).setText("融资新闻");
        title.findViewById(R.id.confirm_tv2).performClick();
        assertEquals(lastDay.getText().toString(), picked(screen, "key").text);
        // 首页焦点图 books location 1111, and the typed title comes back as key3.
        assertEquals("1111", picked(screen, "key2").key);
        assertEquals("融资新闻", shadowOf(screen).getResultIntent().getStringExtra("key3"));
    }

    @Test
    public void aPlatformWithoutTheResourceLevelOffersItsChannelsAtOnce() throws Exception {
        PromotionResourceActivity screen = open("12");
        // Platform 12 hides the body's fourth child, the resource row, and lists its channels at
        // once.
        assertFalse(screen.body.getChildAt(3).isShown());
        Screens.withText(screen, "要闻第二屏").performClick();
        screen.confirmView.performClick();
        // Without a resource level no key1 extra is set, so it reads as null.
        assertNull(picked(screen, "key1"));
        assertEquals("1212", picked(screen, "key2").key);
    }
}
