/*
 * Turns a list of TimeBean time slots into wheel-picker entries and shows a WheelPickerPopup for
 * choosing one. The caller's listener receives the selection.
 */
package com.prilania.mobile.leju.chain.utils;

import android.app.Activity;

import com.prilania.mobile.leju.chain.base.TimeBean;
import com.prilania.mobile.leju.chain.wheel.bean.Province;
import com.prilania.mobile.leju.chain.wheel.WheelPickerPopup;

import java.util.List;

public class TimeUtil {

    private static void getData(List<TimeBean> data, List<Province> list) {
        // The caller's list is cleared and refilled on each call. Each entry stores the display
        // text as the name and the start and end times in the two id fields.
        list.clear();
        if (data != null && data.size() > 0) {
            for (TimeBean timeBean : data) {
                Province item = new Province();
                item.setAreaName(timeBean.time_show);
                item.setAreaId(timeBean.start_time);
                item.setAreaId1(timeBean.end_time);
                list.add(item);
            }
        }
    }

    public static void popup(Activity activity, List<TimeBean> data, List<Province> list, WheelPickerPopup.OnWheelSelectListener listener) {
        getData(data, list);
        // With no slots, no popup is shown.
        if (list.size() == 0)
            return;
        WheelPickerPopup wheelPop = new WheelPickerPopup(activity, list);
        // The first entry is preselected; the other two selection arguments are null.
        wheelPop.setSelection(list.get(0), null, null);
        wheelPop.setOnWheelSelectListener(listener);
        wheelPop.show();
    }
}
