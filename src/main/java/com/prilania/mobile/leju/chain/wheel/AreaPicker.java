package com.prilania.mobile.leju.chain.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.wheel.bean.City;
import com.prilania.mobile.leju.chain.wheel.bean.County;
import com.prilania.mobile.leju.chain.wheel.bean.Province;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A date picker on three linked wheels, year, month and day, kept in Province, City and County.
 * Each wheel starts with a "不限" entry with an empty id; the others are plain numbers, the years
 * from this one back to 1970. execute(year, month, day) loads the years and opens the picker on
 * the entries of those names (the first entry where a name isn't there). Every turn of a wheel is
 * reported to onSelecting; 确定 asks onConfirm, and the picker closes when it answers true.
 */
public class AreaPicker extends AsyncTask<String, Void, List<Province>> {
    private static final int FIRST_YEAR = 1970;
    private final Activity activity;
    private final boolean showTip;
    private Callback callback;
    private PickerTip tip;
    private String[] initialNames;
    private List<Province> years;
    private List<City> months;
    private List<County> days;
    private NumberPicker yearWheel, monthWheel, dayWheel;

    public interface Callback {
        void onLoadFailed();

        void onSelecting(Province province, City city, County county);

        boolean onConfirm(Province province, City city, County county);
    }

    /**
     * showTip: whether the picker shows the tip line its PickerTip is given.
     */
    public AreaPicker(Activity activity, boolean showTip) {
        this.activity = activity;
        this.showTip = showTip;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The picker's tip line; null until the picker shows.
     */
    public PickerTip getTip() {
        return tip;
    }

    @Override
    protected List<Province> doInBackground(String... names) {
        initialNames = names;
        List<Province> list = new ArrayList<>();
        list.add(year("不限年份", ""));
        for (int y = Calendar.getInstance().get(Calendar.YEAR); y >= FIRST_YEAR; y--) {
            list.add(year(String.valueOf(y), String.valueOf(y)));
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<Province> list) {
        if (activity == null || activity.isFinishing() || list.isEmpty()) {
            if (callback != null) callback.onLoadFailed();
            return;
        }
        years = list;
        Dialog dialog = WheelPickerPopup.createDialog(activity);
        tip = new PickerTip((TextView) dialog.findViewById(R.id.wheel_tip), showTip);
        yearWheel = dialog.findViewById(R.id.wheel_province);
        monthWheel = dialog.findViewById(R.id.wheel_city);
        dayWheel = dialog.findViewById(R.id.wheel_county);

        List<String> names = new ArrayList<>();
        for (Province year : years) names.add(year.getAreaName());
        turnTo(yearWheel, names, name(0));
        loadMonths(name(1));
        loadDays(name(2));

        yearWheel.setOnValueChangedListener((wheel, oldIndex, newIndex) -> {
            loadMonths(months.get(monthWheel.getValue()).getAreaName());
            loadDays(days.get(dayWheel.getValue()).getAreaName());
            onSelecting();
        });
        monthWheel.setOnValueChangedListener((wheel, oldIndex, newIndex) -> {
            loadDays(days.get(dayWheel.getValue()).getAreaName());
            onSelecting();
        });
        dayWheel.setOnValueChangedListener((wheel, oldIndex, newIndex) -> onSelecting());
        dialog.findViewById(R.id.wheel_confirm).setOnClickListener(v -> {
            if (callback == null || callback.onConfirm(province(), city(), county())) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private String name(int level) {
        return initialNames != null && initialNames.length > level && initialNames[level] != null ? initialNames[level] : "";
    }

    private void onSelecting() {
        if (callback != null) callback.onSelecting(province(), city(), county());
    }

    private Province province() {
        return years.get(yearWheel.getValue());
    }

    private City city() {
        return months.get(monthWheel.getValue());
    }

    private County county() {
        return days.get(dayWheel.getValue());
    }

    /**
     * The months of the year under the wheel (none but "不限月份" for "不限年份"), the wheel on the
     * one named keep.
     */
    private void loadMonths(String keep) {
        months = new ArrayList<>();
        months.add(new City("不限月份", ""));
        if (!TextUtils.isEmpty(province().getAreaId())) {
            for (int m = 1; m <= 12; m++) {
                months.add(new City(String.valueOf(m), String.valueOf(m)));
            }
        }
        List<String> names = new ArrayList<>();
        for (City month : months) names.add(month.getAreaName());
        turnTo(monthWheel, names, keep);
    }

    /**
     * The days of the month under the wheel (none but "不限日期" for "不限月份"), the wheel on the
     * one named keep.
     */
    private void loadDays(String keep) {
        days = new ArrayList<>();
        days.add(new County("不限日期", ""));
        if (!TextUtils.isEmpty(city().getAreaId())) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(Integer.parseInt(province().getAreaId()), Integer.parseInt(city().getAreaId()) - 1, 1);
            for (int d = 1; d <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
                days.add(new County(String.valueOf(d), String.valueOf(d)));
            }
        }
        List<String> names = new ArrayList<>();
        for (County day : days) names.add(day.getAreaName());
        turnTo(dayWheel, names, keep);
    }

    /**
     * Puts the names on the wheel, turned to the one named keep, or to the first.
     */
    private static void turnTo(NumberPicker wheel, List<String> names, String keep) {
        WheelPickerPopup.setNames(wheel, names.toArray(new String[0]), Math.max(0, names.indexOf(keep)));
    }

    private static Province year(String name, String id) {
        Province province = new Province();
        province.setAreaName(name);
        province.setAreaId(id);
        return province;
    }
}
