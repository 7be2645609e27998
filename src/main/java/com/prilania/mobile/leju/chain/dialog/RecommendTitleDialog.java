/*
 * Asks the user for a recommended title. It shows an optional hint, limits input to 13 characters,
 * and on confirm hands the trimmed, non-empty text to a listener; the cancel button just
 * dismisses.
 */
package com.prilania.mobile.leju.chain.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.mobile.leju.chain.R;

public class RecommendTitleDialog extends Dialog {
    public RecommendTitleDialog(Activity activity, String titleTips, OnTitleConfirmListener listener) {
        super(activity);
        setContentView(R.layout.ui_recommend_title_layout);
        TextView titleTipsTv = findViewById(R.id.title_tv);
        EditText editText = findViewById(R.id.et_forecast);
        // LengthFilter counts chars, so typing or pasting stops at 13.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        //标题提示
        if (TextUtils.isEmpty(titleTips)) {
            titleTipsTv.setVisibility(View.GONE);
        } else {
            titleTipsTv.setText(titleTips);
        }
        // confirm_tv acts as the cancel button and only dismisses.
        findViewById(R.id.confirm_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.confirm_tv2).setOnClickListener(v -> {
            String title = editText.getText().toString().trim();
            // Whitespace-only input trims to empty, shows a toast and keeps the dialog open.
            if (TextUtils.isEmpty(title)) {
                Toast.makeText(activity, "请输入推荐标题", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog is dismissed before the listener receives the title.
                dismiss();
                if (listener != null) listener.onConfirm(title);
            }
        });
    }

    public interface OnTitleConfirmListener {
        void onConfirm(String title);
    }
}
