/*
 * Builds a row of four chips: two presets reported as "7" and "30" days, then start and end dates
 * split by a thin divider. Tapping a date chip opens an AreaPicker. Its three picked names are
 * joined as a/b/c and parsed as yyyy/MM/dd, and picks that give a reversed or over-30-day range
 * are not applied. Once both chips hold dates, the range is reported in seconds, with the end
 * stretched to the end of that day or cut to now. An optional parent TimeView mirrors every
 * selection and text.
 */
package com.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilania.android.sdk.R;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.wheel.AreaPicker;
import com.prilania.mobile.leju.chain.wheel.PickerTip;
import com.prilania.mobile.leju.chain.wheel.bean.City;
import com.prilania.mobile.leju.chain.wheel.bean.County;
import com.prilania.mobile.leju.chain.wheel.bean.Province;
import com.fenvenix.http.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间控件
 */

public class TimeView extends LinearLayout {

    /**
     * Created on the first parse and reused. It uses the default time zone, so the seconds depend
     * on the device's zone.
     */
    private SimpleDateFormat dateFormat;
    private Context context;
    private int padding;
    private Activity activity;
    private TextView yearView, monthView, startDateView, endDateView;
    /**
     * Preset and placeholder labels. setSelected restores the last two, and because none begins
     * with '1' or '2', the date checks treat them as not yet chosen.
     */
    private String[] presets = {"近7天", "近30天", "开始时间", "结束时间"};
    /**
     * Another TimeView that mirrors this one: selections and texts set here are repeated on it,
     * and reset walks up through it.
     */
    private TimeView parentView;
    private OnDateSelectListener itemClickListener;
    /**
     * The date chip the picker writes into. It is null until a date chip is tapped or
     * setSelected(2) or setSelected(3) runs.
     */
    private TextView selectedView;
    /**
     * Names from the last confirmed pick, passed back to the picker the next time it opens.
     */
    private String provinceName, cityName, countyName;
    /**
     * Time of the last accepted picker open, used to ignore taps within one second of it.
     */
    private long lastClickTime=0;

    public TimeView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns a plain view in the line colour, used as the divider between the start and end
     * chips.
     */
    private View getItem() {
        View view = new View(context);
        view.setBackgroundColor(context.getColor(R.color.line_color));
        return view;
    }

    /**
     * Writes the picked text into this view's selected chip and the parent's, then reports a range
     * only when both date chips start with '1' or '2'. Example: if the end day parses to T seconds
     * and now is T + 3600, now is before T + 86400, so now is sent as the end. On a later day the
     * end becomes T + 86399, the last second of that day.
     */
    private void setTexts(String text) {
        if (parentView != null && parentView.getSelect() != null) {
            parentView.getSelect().setText(text);
        }
        selectedView.setText(text);

        String startTime = startDateView.getText().toString();
        String endTime = endDateView.getText().toString();
        char startChar = startTime.charAt(0);
        char endChar = endTime.charAt(0);

        if (!(startChar == '2' || startChar == '1') || !(endChar == '2' || endChar == '1')) {
            return;
        }

        if (itemClickListener != null) {
            long endTmp = parseDate(endTime);
            long startTmp = parseDate(startTime);
            // In seconds, to match parseDate.
            long currentTime = System.currentTimeMillis() / 1000;
            if (currentTime < endTmp + 86400)//当天时间取当前时间
            {
                itemClickListener.onRangeSelected(startTmp + "", currentTime + "");
            } else {
                itemClickListener.onRangeSelected(startTmp + "", (endTmp + 86400 - 1) + "");//结束时间算上当天所在的时间秒数
            }
        }
    }

    public TextView getSelect() {
        return selectedView;
    }

    public void setOnItemClickListener(OnDateSelectListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 0 and 1 select a preset chip and reset both date chips to their labels. 2 and 3 select a
     * date chip, make it selectedView and clear the presets, leaving the other date chip as it
     * was. Indexes above 3 are ignored.
     */
    public void setSelected(int index) {
        if (index > 3) {
            return;
        }
        if (index == 0) {
            startDateView.setText(presets[2]);
            endDateView.setText(presets[3]);
            setItemSelected(yearView, true);
            setItemSelected(monthView, false);
            setItemSelected(startDateView, false);
            setItemSelected(endDateView, false);
        } else if (index == 1) {
            startDateView.setText(presets[2]);
            endDateView.setText(presets[3]);
            setItemSelected(monthView, true);
            setItemSelected(yearView, false);
            setItemSelected(startDateView, false);
            setItemSelected(endDateView, false);
        } else if (index == 2) {
            selectedView = startDateView;
            setItemSelected(startDateView, true);
            setItemSelected(yearView, false);
            setItemSelected(monthView, false);
        } else {
            selectedView = endDateView;
            setItemSelected(endDateView, true);
            setItemSelected(yearView, false);
            setItemSelected(monthView, false);
        }
    }

    private void initView(Context context) {
        this.context = context;
        // A 12 dp base unit: chips are twice this tall, padded by it on both sides and spaced by a
        // third of it. At density 3 that gives 72 px height, 36 px padding and 12 px gaps.
        padding = (int) (LejuApplication.density * 12);

        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, padding * 2);
        params.rightMargin = padding / 3;
        yearView = createItemView(presets[0]);
        monthView = createItemView(presets[1]);
        startDateView = createItemView(presets[2]);
        endDateView = createItemView(presets[3]);

        addView(yearView, params);
        addView(monthView, params);
        addView(startDateView, params);
        // The divider is twice the chip gap wide and one density unit tall (after adding 0.5 and
        // truncating), for example 24 px by 3 px at density 3.
        LinearLayout.LayoutParams horizontal = new LinearLayout.LayoutParams(params.rightMargin * 2, (int) (LejuApplication.density + 0.5f));
        horizontal.rightMargin = params.rightMargin;
        addView(getItem(), horizontal);
        addView(endDateView, params);
        // Each preset selects itself here and on the parent, then reports its day count as a
        // string. No start or end seconds are computed for presets.
        yearView.setOnClickListener(v -> {
            setSelected(0);
            if (parentView != null) {
                parentView.setSelected(0);
            }
            if (itemClickListener != null) {
                itemClickListener.onPresetSelected("7");
            }
        });

        monthView.setOnClickListener(v -> {
            setSelected(1);
            if (parentView != null) {
                parentView.setSelected(1);
            }
            if (itemClickListener != null) {
                itemClickListener.onPresetSelected("30");
            }
        });

        // Only marks which chip the picker will fill; the chip turns selected after a confirmed,
        // valid pick.
        startDateView.setOnClickListener(v -> {
            selectedView = startDateView;
            showPicker();
        });

        endDateView.setOnClickListener(v -> {
            selectedView = endDateView;
            showPicker();
        });
    }

    private void showPicker() {
        long tmp=System.currentTimeMillis();
        // Taps within one second of the last accepted open are dropped, so a double tap opens only
        // one picker.
        if (tmp-lastClickTime<1000){
            return;
        }
        lastClickTime=tmp;
        // On the first open all three names get placeholder defaults. An empty middle name also
        // blanks the last one.
        if (TextUtils.isEmpty(provinceName)) {
            provinceName = "不限年份";
            cityName = "不限月份";
            countyName = "不限日期";
        }
        if (TextUtils.isEmpty(cityName)) {
            cityName = "";
            countyName = "";
        }
        if (TextUtils.isEmpty(countyName)) {
            countyName = "";
        }

        // Built with the activity from setActivity or setActivityAndParent.
        AreaPicker picker = new AreaPicker(activity, true);
        picker.setCallback(new AreaPicker.Callback() {
            @Override
            public void onLoadFailed() {
                Logger.e("数据初始化失败");
            }

            @Override
            public void onSelecting(Province province, City city, County county) {
                String cityN = city.getAreaName();
                String countyN = county.getAreaName();
                String provinceN = province.getAreaName();
                if (TextUtils.isEmpty(province.getAreaId()) || TextUtils.isEmpty(city.getAreaId()) || TextUtils.isEmpty(county.getAreaId())) {
                    return;
                }
                String selectStr = String.format("%s/%s/%s", provinceN, cityN, countyN);

                // A start pick is measured up to the current end text, and an end pick from the
                // current start text, so a valid range gives a non-negative day count either way.
                if (selectedView == startDateView) {
                    String endTime = endDateView.getText().toString();
                    long endTmp = daysBetween(selectStr, endTime);
                    validateRange(picker.getTip(), endTmp, "开始时间应该小于结束时间");
                } else {
                    String startTime = startDateView.getText().toString();
                    long startTmp = daysBetween(startTime, selectStr);
                    validateRange(picker.getTip(), startTmp, "结束时间应该大于开始时间");
                }

            }

            @Override
            public boolean onConfirm(Province province, City city, County county) {
                // Names are stored before the id check, so even an incomplete pick becomes the
                // picker's starting point next time.
                picker.cancel(true);
                cityName = city.getAreaName();
                countyName = county.getAreaName();
                provinceName = province.getAreaName();
                if (TextUtils.isEmpty(province.getAreaId()) || TextUtils.isEmpty(city.getAreaId()) || TextUtils.isEmpty(county.getAreaId())) {
                    return true;
                }
                String selectStr = String.format("%s/%s/%s", provinceName, cityName, countyName);
                if (selectedView == startDateView) {
                    String endTime = endDateView.getText().toString();
                    long endTmp = daysBetween(selectStr, endTime);
                    // An invalid range shows a toast and returns false without updating the chips.
                    // A valid one selects the chip here and on the parent before setTexts reports
                    // the range.
                    if (validateRange(picker.getTip(), endTmp, "开始时间应该小于结束时间", true)) {
                        return false;
                    } else {
                        setSelected(2);
                        if (parentView != null) {
                            parentView.setSelected(2);
                        }
                    }
                } else {
                    String startTime = startDateView.getText().toString();
                    long startTmp = daysBetween(startTime, selectStr);
                    if (validateRange(picker.getTip(), startTmp, "结束时间应该大于开始时间", true)) {
                        return false;
                    } else {
                        setSelected(3);
                        if (parentView != null) {
                            parentView.setSelected(3);
                        }
                    }
                }
                setTexts(selectStr);
                return true;
            }
        });
        picker.execute(provinceName, cityName, countyName);
    }

    /**
     * Returns epoch seconds for a yyyy/MM/dd string, or 0 after printing the error when the string
     * does not parse.
     */
    private long parseDate(String data) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        }
        try {
            Date date = dateFormat.parse(data);
            return date.getTime() / 1000L;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Acts only on a real change: selected chips get white text and the others gray.
     */
    private void setItemSelected(TextView item, boolean selected) {
        if (item.isSelected() != selected) {
            item.setSelected(selected);
            if (selected) {
                item.setTextColor(context.getColor(R.color.white));
            } else {
                item.setTextColor(context.getColor(R.color.textGray));
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Links this view to a parent that mirrors its selections.
     */
    public void setActivityAndParent(Activity activity, TimeView parent) {
        this.activity = activity;
        this.parentView = parent;
    }

    private TextView createItemView(String text) {
        TextView view = new TextView(context);
        view.setBackgroundResource(R.drawable.editbox_shape3);
        view.setTextColor(context.getColor(R.color.textGray));
        view.setText(text);
        view.setTextSize(12);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Tip-only form, used while browsing the picker.
     */
    private boolean validateRange(PickerTip tip, long eTime, String msg) {
        return validateRange(tip, eTime, msg, false);
    }

    /**
     * Returns true when the range must be refused. Integer.MIN_VALUE from daysBetween means one
     * side is still a label, so the tip clears and the pick passes. Example: 31 days apart fails
     * with the 30-day message, 30 days passes, and -1 fails with msg. isShow adds a toast.
     */
    private boolean validateRange(PickerTip tip, long eTime, String msg, boolean isShow) {
        if (eTime == Integer.MIN_VALUE) {
            tip.setTip("");
        } else {
            if (eTime < 0) {
                tip.setTip(msg);
                if (isShow) {
                    Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
                }
                return true;
            } else if (eTime > 30) {
                tip.setTip("时间范围最长30天");
                if (isShow) {
                    Toast.makeText(this.context, "时间范围最长30天", Toast.LENGTH_SHORT).show();
                }
                return true;
            } else {
                tip.setTip("");
            }
        }
        return false;
    }

    /**
     * Counts whole days from the old date to the new one by integer division of the difference in
     * seconds. Returns Integer.MIN_VALUE when either string does not begin with '1' or '2'; the
     * old string is parsed before the new one is checked.
     */
    private long daysBetween(String oldTimeStr, String newTimeStr) {
        char data = oldTimeStr.charAt(0);
        if (!(data == '2' || data == '1')) {
            return Integer.MIN_VALUE;
        }

        long oldTmp = parseDate(oldTimeStr);
        data = newTimeStr.charAt(0);
        if (!(data == '2' || data == '1')) {
            return Integer.MIN_VALUE;
        }

        long newTmp = parseDate(newTimeStr);
        return (newTmp - oldTmp) / 86400L;
    }

    /**
     * Resets the parent first, so a chain of parents is cleared from the farthest ancestor inward,
     * then drops this view's parent and activity references. Chip text and selection are left
     * unchanged.
     */
    public void reset() {
        if (parentView != null) {
            parentView.reset();
        }
        parentView = null;
        activity = null;
    }

    /**
     * Presets report the day count as a string; ranges report start and end as epoch-second
     * strings.
     */
    public interface OnDateSelectListener {
        void onPresetSelected(String days);

        void onRangeSelected(String startDate, String endDate);
    }
}
