/*
 * Drives both time filters through their dialogs as a user would. The first is TimeUtil.popup, a
 * wheel of preset ranges that hands the chosen one on as a Province. The second is TimeView, whose
 * children report a preset or open a year/month/day picker for the start and end dates. The
 * listener set in open records each preset as "preset N" and each range as "start-end" in seconds,
 * so tests compare the reported strings. A range longer than 30 days must stay in the picker with
 * a tip, and nothing is reported.
 */
package com.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.TimeBean;
import com.prilania.mobile.leju.chain.utils.TimeUtil;
import com.prilania.mobile.leju.chain.wheel.bean.Province;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The time-range filter of the list screens (TimeUtil.popup) and of the data screens (TimeView).
 */
@RunWith(RobolectricTestRunner.class)
public class TimeFilterTest {
    private Activity activity;
    private TimeView timeView;
    /**
     * Listener calls in the order they arrive.
     */
    private final List<String> reported = new ArrayList<>();

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        timeView = new TimeView(activity);
        activity.setContentView(timeView);
        timeView.setActivity(activity);
        timeView.setOnItemClickListener(new TimeView.OnDateSelectListener() {
            @Override
            public void onPresetSelected(String days) {
                reported.add("preset " + days);
            }

            @Override
            public void onRangeSelected(String startDate, String endDate) {
                reported.add(startDate + "-" + endDate);
            }
        });
    }

    /** Turns the wheel to the entry of that name, as the user's scroll does. */
    private static void turn(NumberPicker wheel, String name) {
        // NumberPicker.setValue does not call the value-change listener, so the listener taken
        // from the shadow is called by hand with the old and new index, as a scroll would.
        int old = wheel.getValue();
        // indexOf gives -1 when no entry on the wheel has that name.
        int index = Arrays.asList(wheel.getDisplayedValues()).indexOf(name);
        wheel.setValue(index);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, index);
    }

    /** Opens the date picker from the view, turns it to the date and confirms; returns the picker. */
    private Dialog pick(int child, String year, String month, String day) throws Exception {
        // Remembers the latest dialog so the wait below can tell when the click has opened a new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        timeView.getChildAt(child).performClick();
        assertTrue(AppServers.waitFor(() -> ShadowDialog.getLatestDialog() != before));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The year, month and day wheels use the province, city and county ids of the wheel
        // layout.
        turn(picker.findViewById(R.id.wheel_province), year);
        turn(picker.findViewById(R.id.wheel_city), month);
        turn(picker.findViewById(R.id.wheel_county), day);
        picker.findViewById(R.id.wheel_confirm).performClick();
        Thread.sleep(1000); // the view opens one picker a second
        return picker;
    }

    private static long seconds(String date) throws Exception {
        // Midnight of the date in this machine's zone, as whole seconds since the epoch.
        return new SimpleDateFormat("yyyy/MM/dd").parse(date).getTime() / 1000;
    }

    @Test
    public void theListFilterHandsTheChosenRangeOn() {
        List<TimeBean> ranges = new ArrayList<>();
        // Two presets, each with its name, start time and end time.
        for (String[] range : new String[][]{{"近7天", "100", "200"}, {"近30天", "300", "400"}}) {
            TimeBean bean = new TimeBean();
            bean.time_show = range[0];
            bean.start_time = range[1];
            bean.end_time = range[2];
            ranges.add(bean);
        }
        Province[] chosen = new Province[1];
        TimeUtil.popup(activity, ranges, new ArrayList<>(), (province, city, county) -> chosen[0] = province);
        Dialog popup = ShadowDialog.getLatestDialog();
        NumberPicker wheel = popup.findViewById(R.id.wheel_province);
        assertEquals(Arrays.asList("近7天", "近30天"), Arrays.asList(wheel.getDisplayedValues()));
        // Selects the second entry, 近30天, before confirming.
        wheel.setValue(1);
        popup.findViewById(R.id.wheel_confirm).performClick();
        assertFalse(popup.isShowing());
        // The Province handed on carries the chosen bean's name, start time and end time, in
        // areaName, areaId and areaId1.
        assertEquals(Arrays.asList("近30天", "300", "400"), Arrays.asList(chosen[0].getAreaName(), chosen[0].getAreaId(), chosen[0].getAreaId1()));
    }

    @Test
    public void aPresetAndARangeOfThirtyDaysReachTheListener() throws Exception {
        // Child 0 is a preset, which the test expects to report as "preset 7". Children 2 and 4
        // open the start and end pickers.
        timeView.getChildAt(0).performClick();
        pick(2, "2023", "3", "1");
        Dialog endPicker = pick(4, "2023", "3", "31");
        assertFalse(endPicker.isShowing());
        assertEquals("2023/3/31", ((TextView) timeView.getChildAt(4)).getText().toString());
        // The end is pushed to the last second of its day: midnight plus 86399 is 23:59:59. The
        // span from 3/1 to 3/31 is within 30 days, so it is accepted and child 4 shows the end
        // date.
        assertEquals(Arrays.asList("preset 7", seconds("2023/3/1") + "-" + (seconds("2023/3/31") + 86399)), reported);
    }

    @Test
    public void aRangeOverThirtyDaysIsRefused() throws Exception {
        pick(2, "2023", "3", "1");
        // 3/1 to 4/1 is over 30 days. The end picker stays open with the tip, child 4 keeps its
        // placeholder text, and the listener gets nothing.
        Dialog endPicker = pick(4, "2023", "4", "1");
        assertTrue(endPicker.isShowing());
        assertEquals("时间范围最长30天", ((TextView) endPicker.findViewById(R.id.wheel_tip)).getText().toString());
        assertEquals("结束时间", ((TextView) timeView.getChildAt(4)).getText().toString());
        assertTrue(reported.isEmpty());
    }
}
