package com.prilania.mobile.leju.chain.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.wheel.bean.City;
import com.prilania.mobile.leju.chain.wheel.bean.County;
import com.prilania.mobile.leju.chain.wheel.bean.Province;

import java.util.List;

/**
 * A wheel over the given entries in a sheet at the bottom of the screen, with 取消 and 确定.
 * 确定 closes it and hands the entry under the wheel to the listener; the other two levels are
 * always null here.
 */
public class WheelPickerPopup {
    private final Activity activity;
    private final List<Province> provinces;
    private Province selected;
    private OnWheelSelectListener listener;

    public interface OnWheelSelectListener {
        void onWheelSelected(Province province, City city, County county);
    }

    public WheelPickerPopup(Activity activity, List<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    /**
     * The entry the wheel opens on; one not in the list opens it on the first.
     */
    public void setSelection(Province province, City city, County county) {
        selected = province;
    }

    public void setOnWheelSelectListener(OnWheelSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        Dialog dialog = createDialog(activity);
        NumberPicker wheel = dialog.findViewById(R.id.wheel_province);
        dialog.findViewById(R.id.wheel_city).setVisibility(View.GONE);
        dialog.findViewById(R.id.wheel_county).setVisibility(View.GONE);
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).getAreaName();
        }
        setNames(wheel, names, Math.max(0, provinces.indexOf(selected)));
        dialog.findViewById(R.id.wheel_confirm).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onWheelSelected(provinces.get(wheel.getValue()), null, null);
            }
        });
        dialog.show();
    }

    /**
     * The sheet of the wheel pickers: full width at the bottom, closed by 取消.
     */
    static Dialog createDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.bottom_dialog);
        dialog.setContentView(R.layout.wheel_picker_popup);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.wheel_cancel).setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    /**
     * Puts the names on the wheel and turns it to index. The old names are dropped first, since
     * the wheel checks its range against the names it holds.
     */
    static void setNames(NumberPicker wheel, String[] names, int index) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(index);
        wheel.setWrapSelectorWheel(false);
    }
}
