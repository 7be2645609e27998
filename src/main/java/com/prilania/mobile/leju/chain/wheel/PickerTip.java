package com.prilania.mobile.leju.chain.wheel;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * The picker's tip line, where a caller tells why the wheels' choice can't be taken. An empty tip
 * hides the line, and so does a picker opened without tips.
 */
public class PickerTip {
    private final TextView tipView;
    private final boolean showTip;

    PickerTip(TextView tipView, boolean showTip) {
        this.tipView = tipView;
        this.showTip = showTip;
    }

    public void setTip(String tip) {
        tipView.setText(tip);
        tipView.setVisibility(showTip && !TextUtils.isEmpty(tip) ? View.VISIBLE : View.INVISIBLE);
    }
}
