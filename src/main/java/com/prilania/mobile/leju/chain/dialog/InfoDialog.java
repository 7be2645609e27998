/*
 * A bottom-style dialog with five constructors, each inflating a different layout. They show a
 * title with one close button, a caller-supplied content view with one close button, a web page
 * with one close button, a title with cancel and confirm buttons, and a first-launch agreement
 * notice. The close, cancel and confirm buttons all dismiss. The two-button form also calls a
 * listener, and the agreement form stores a launch flag.
 */
package com.prilania.mobile.leju.chain.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.mine.ui.UserProtocolActivity;
import com.prilania.mobile.leju.chain.utils.SharedPrefUtil;
import com.widget.AndroidJsWebView;
import com.fenvenix.http.log.Logger;

public class InfoDialog extends Dialog {
    /**
     * All views are set up in the constructor, so the dialog can be shown as soon as it is
     * created.
     */
    public InfoDialog(Activity activity, String title, String btnTitle) {
        super(activity, R.style.bottom_dialog);
        setContentView(R.layout.ui_info_dialog_layout);
        TextView titleTv = findViewById(R.id.title_tv);
        TextView confirm_tv = findViewById(R.id.confirm_tv);
        titleTv.setText(title);
        confirm_tv.setText(btnTitle);
        confirm_tv.setOnClickListener(v -> dismiss());
    }

    public InfoDialog(Activity activity, String btnTitle, View contentView) {
        super(activity, R.style.bottom_dialog);
        setContentView(R.layout.ui_content_info_dialog_layout);
        LinearLayout contentLayout = findViewById(R.id.ly_content);
        TextView confirm_tv = findViewById(R.id.confirm_tv);
        // Index 0 places the caller's view before the layout's existing children.
        contentLayout.addView(contentView, 0);
        confirm_tv.setText(btnTitle);
        confirm_tv.setOnClickListener(v -> dismiss());
    }

    /**
     * The url argument is appended to a fixed base URL and loaded into a web view.
     */
    public InfoDialog(Activity activity, String url, String btnText, int height) {
        super(activity, R.style.bottom_dialog);
        setContentView(R.layout.jifei_layout);
        AndroidJsWebView webView = findViewById(R.id.wv);
        TextView tv_jifei = findViewById(R.id.confirm_tv);
        tv_jifei.setText(btnText);
        tv_jifei.setOnClickListener(v -> dismiss());
        webView.setWebViewClient(new WebViewClient() {
            // Returning true after loading the URL keeps every followed link inside this web view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        Logger.e("https://api.example/v2/" + url);
        webView.loadUrl("https://api.example/v2/" + url);

    }

    /**
     * This form uses the platform's default dialog theme, not bottom_dialog. Here confirm_tv is
     * the cancel button and confirm_tv2 is the confirm button.
     */
    public InfoDialog(Activity activity, String title, String btnConfirm, String btnCancel, View.OnClickListener btnListener) {
        super(activity);
        setContentView(R.layout.ui_bottom_dialog);
        TextView titleTv = findViewById(R.id.title_tv);
        TextView cancelTv = findViewById(R.id.confirm_tv);
        TextView confirmTv = findViewById(R.id.confirm_tv2);
        // A null or empty title hides the title view.
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
        confirmTv.setText(btnConfirm);
        cancelTv.setText(btnCancel);
        cancelTv.setOnClickListener(v -> dismiss());
        confirmTv.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs.
            dismiss();
            if (btnListener != null) btnListener.onClick(v);
        });
    }

    /**
     * Back presses and outside touches are both disabled, so only the two buttons can close this
     * notice.
     */
    public InfoDialog(Activity activity) {
        super(activity, R.style.bottom_dialog);
        setContentView(R.layout.ui_info_dialog_layout2);
        TextView confirm_tv = findViewById(R.id.confirm_tv2);
        TextView tv_expert = findViewById(R.id.tv_expert);
        TextView tv_privacy_policy = findViewById(R.id.tv_privacy_policy);
        TextView tv_close = findViewById(R.id.confirm_tv);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        tv_close.setOnClickListener(v -> {
            // Both buttons store the same "1" flag before dismissing.
            SharedPrefUtil.put("leju_first_time_launch", "1");
            dismiss();
        });

        confirm_tv.setOnClickListener(v -> {
            SharedPrefUtil.put("leju_first_time_launch", "1");
            dismiss();
        });

        // The two links open UserProtocolActivity with the "key" it reads: the id of the login
        // screen's agreement or privacy link. This dialog stays open.
        tv_expert.setOnClickListener(v -> {
            Intent intent = new Intent(activity, UserProtocolActivity.class);
            intent.putExtra("key", R.id.ll_user_agreement);
            activity.startActivity(intent);
        });
        tv_privacy_policy.setOnClickListener(v -> {
            Intent intent = new Intent(activity, UserProtocolActivity.class);
            intent.putExtra("key", R.id.ll_user_private);
            activity.startActivity(intent);
        });

    }


}
