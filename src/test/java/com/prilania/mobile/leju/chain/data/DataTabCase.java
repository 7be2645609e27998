package com.prilania.mobile.leju.chain.data;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.MainActivity;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.data.api.DataService;
import com.prilania.mobile.leju.chain.data.bean.DataBean;
import com.prilania.mobile.leju.chain.data.bean.PromotionBean;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.widget.DataTable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Data tab opened from the main screen as the seeded user, against the stand-in servers; the
 * server's own answers, to hold the screens to, through the app's DataService.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DataTabCase {
    AppServers servers;
    MainActivity main;
    DataFragment data;
    View tab;

    @Before
    public void openTheDataTab() throws Exception {
        servers = new AppServers();
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), servers.backend.db.getAsJsonArray("users").get(0).toString(), "", "");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_data).performClick();
        data = (DataFragment) main.getSupportFragmentManager().findFragmentByTag("data");
        tab = data.getView();
        assertTrue(AppServers.waitFor(() -> text(R.id.exposure_step_num).length() > 0));
    }

    @After
    public void stop() throws Exception {
        servers.stop();
    }

    static DataService api() {
        return ApiClient.createApi(DataService.class);
    }

    static DataBean summary(String day, Object start, Object end) {
        return api().getDataSummary(day, start == null ? null : "" + start, end == null ? null : "" + end).blockingFirst().data;
    }

    String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    String figure(int row, int id) {
        return ((TextView) tab.findViewById(row).findViewById(id)).getText().toString();
    }

    /** The dashboard (and the date picker) takes no second request within a second of the last. */
    static void aSecondLater() throws InterruptedException {
        Thread.sleep(1000);
    }

    /** Title and place of each promotion row; the server writes the place's line break as a backslash and n. */
    static List<String> rows(DataTable table) {
        List<String> rows = new ArrayList<>();
        for (DataTable.Row row : table.getData()) rows.add(row.first + " " + row.second.replace("\n", "\\n"));
        return rows;
    }

    static List<String> rows(List<PromotionBean> promotions) {
        List<String> rows = new ArrayList<>();
        for (PromotionBean row : promotions) rows.add(row.title + " " + row.location_name);
        return rows;
    }

    /** Opens the date picker from a TimeView item and turns its wheels to the day. */
    public static void pick(View item, LocalDate day) throws Exception {
        item.performClick();
        assertTrue(AppServers.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.wheel_county) != null));
        Dialog picker = ShadowDialog.getLatestDialog();
        turn(picker.findViewById(R.id.wheel_province), day.getYear());
        turn(picker.findViewById(R.id.wheel_city), day.getMonthValue());
        turn(picker.findViewById(R.id.wheel_county), day.getDayOfMonth());
        picker.findViewById(R.id.wheel_confirm).performClick();
    }

    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(String.valueOf(value)));
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, wheel.getValue());
    }

    /** Taps the item showing the text, as the user would: the nearest view that takes clicks. */
    public static boolean tap(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) return v.performClick();
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Forgets the screens started so far, so the next one asked for is the one a tap starts. */
    void forgetStarted() {
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }
}
