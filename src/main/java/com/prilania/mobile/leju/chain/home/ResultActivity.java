/*
 * Shows a success screen built in code. start() launches it with an optional message under the
 * extra "key". init() then adds a green circle icon, a fixed success title, the message if it is
 * non-empty, and a button to the body layout. Tapping the button only closes the screen.
 */
package com.prilania.mobile.leju.chain.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.fenvenix.http.R;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.widget.ConfirmView;

public class ResultActivity extends BaseTitleActivity {

    @BindView(R.id.body)
    LinearLayout body;

    /**
     * Fallback value only; init() replaces it with the spacing dimension in pixels before any view
     * uses it.
     */
    int spacing = 16;

    public static void start(Activity activity, String key) {
        Intent intent = new Intent(activity, ResultActivity.class);
        intent.putExtra("key", key);
        activity.startActivity(intent);
    }

    @Override
    protected void init() {
        spacing = (int) getResources().getDimension(R.dimen.spacing);

        titleRightContainer.setVisibility(View.INVISIBLE);

        // The icon is 65 density-independent pixels square, scaled by the app-wide density, e.g.
        // 130 px at density 2.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) (LejuApplication.density * 65), (int) (LejuApplication.density * 65));
        params.topMargin = spacing;
        params.bottomMargin = spacing;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        View icon = new View(this);
        icon.setBackgroundResource(R.mipmap.bg_circle_green);
        body.addView(icon, params);

        TextView conmmit = new TextView(this);
        conmmit.setGravity(Gravity.CENTER_HORIZONTAL);
        conmmit.setText("提交成功");
        conmmit.setTextSize(20);
        conmmit.setTextColor(getColor(R.color.text_info));

        // The title and the optional message share these params, so both get the same side margins
        // and a half-spacing top gap, e.g. 8 px when spacing is 16.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = spacing;
        params.rightMargin = spacing;
        params.topMargin = spacing / 2;
        body.addView(conmmit, params);

        String key = getIntent().getStringExtra("key");
        // An absent or empty extra adds no message line, so the button sits directly below the
        // title.
        if (!TextUtils.isEmpty(key)) {
            TextView info = new TextView(this);
            info.setGravity(Gravity.CENTER_HORIZONTAL);
            info.setText(key);
            info.setTextSize(12);
            info.setTextColor(getColor(R.color.colorLight1));
            body.addView(info, params);
        }

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = spacing;
        params.rightMargin = spacing;
        // Four times the spacing separates the button from the text, e.g. 64 px for a spacing of
        // 16.
        params.topMargin = spacing * 4;
        ConfirmView view = new ConfirmView(this);
        view.setText("完成");
        view.setOnClickListener(v -> {
            finish();
        });
        body.addView(view, params);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_result_scroll;
    }

    @Override
    protected String getTitleText() {
        return "";
    }
}
