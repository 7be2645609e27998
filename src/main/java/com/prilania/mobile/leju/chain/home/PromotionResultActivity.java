/*
 * Shows the outcome of one or more promotion submissions, passed as a parcelable list under the
 * extra key, and offers a button back to the home screen. init finishes at once when the list is
 * null or empty. Otherwise it inflates one row per result through createResultView, whose flag
 * argument shapes the connecting line v1 between rows. A result counts as success only when its
 * result field is "1", and failed rows get an edit button that closes this screen.
 */
package com.prilania.mobile.leju.chain.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.MainActivity;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.home.bean.PromotionResult;
import com.widget.ConfirmView;
import com.fenvenix.http.R;

import java.util.ArrayList;

public class PromotionResultActivity extends BaseTitleActivity {

    @BindView(2131296383)
    LinearLayout body;

    int margin = 16;

    @Override
    protected int getContentLayoutId() {
        return 2131493053;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void init() {
        ArrayList<PromotionResult> results = getIntent().getParcelableArrayListExtra("key");
        margin = (int) getResources().getDimension(2131165267);
        // The right side of the title bar is hidden but keeps its space.
        titleRightContainer.setVisibility(View.INVISIBLE);
        if (results == null) {
            finish();
            return;
        }
        int size = results.size();
        if (size == 0) {
            finish();
            return;
        }
        if (size == 1) {
            PromotionResult result = results.get(0);
            final boolean success = TextUtils.equals(result.result, "1");
            // A lone result passes Integer.MIN_VALUE, which hides the connector line entirely.
            View view = createResultView(Integer.MIN_VALUE, success, result.message, result.desc, v -> {
                if (!success) {
                    finish();
                }
            });
            body.addView(view);
        } else {
            for (int i = 0; i < size; i++) {
                PromotionResult r = results.get(i);
                final boolean success = TextUtils.equals(r.result, "1");
                // The first row gets 1, the last -1 and any middle row 0; two results give 1 and
                // -1, and three give 1, 0 and -1.
                int flag = 0;
                if(i==0){
                    flag=1;
                }
                if(i==size-1){
                    flag=-1;
                }
                View view = createResultView(flag, success, r.message, r.desc, v -> {
                    if (!success) {
                        finish();
                    }
                });
                body.addView(view);
            }
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = margin;
        params.topMargin=margin*4;

        ConfirmView confirmView = new ConfirmView(this);
        confirmView.setText("返回首页");
        confirmView.setOnClickListener(v -> {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP reuses an existing MainActivity in the task and removes the screens above
            // it; 首页 is passed under key for MainActivity to read.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("key", "首页");
            startActivity(intent);
            finish();
        });
        body.addView(confirmView, params);
    }

    /**
     * Builds one result row: msg and desc fill the two texts, the icon switches between the
     * success and failure drawables, and only a failure shows the edit view wired to listener.
     */
    private View createResultView(int flag, boolean success, String msg, String desc, View.OnClickListener listener) {
        View view = View.inflate(this, 2131493043, null);
        TextView titleView = (TextView) view.findViewById(2131296677);
        titleView.setText(msg);
        TextView msgView = (TextView) view.findViewById(2131296658);
        msgView.setText(desc);
        View v1 = view.findViewById(2131296712);
        View ivResult = view.findViewById(R.id.checked);
        View editView = view.findViewById(2131296939);
        ivResult.setVisibility(View.VISIBLE);
        if (success) {
            ivResult.setBackgroundResource(2131558418);
            editView.setVisibility(View.GONE);
        } else {
            ivResult.setBackgroundResource(2131558421);
            editView.setVisibility(View.VISIBLE);
            editView.setOnClickListener(listener);
        }

        // v1's layout params are cast to FrameLayout.LayoutParams, so its parent in the row layout
        // must be a FrameLayout. Flag 1 moves the line down 30 density-scaled pixels, -1 sets its
        // height to that, and 0 keeps the inflated size.
        if (flag == 1) {
            ((FrameLayout.LayoutParams) v1.getLayoutParams()).topMargin = (int) (30 * LejuApplication.density);
        } else if (flag == -1) {
            ((FrameLayout.LayoutParams) v1.getLayoutParams()).height = (int) (30 * LejuApplication.density);
        } else if (flag == Integer.MIN_VALUE) {
            v1.setVisibility(View.GONE);
        }
        return view;
    }
}
