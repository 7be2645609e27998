/*
 * Shows a fixed confirmation screen after a takedown request. It has five progress steps with only
 * the first marked done, a tip box, and a "完成" button that finishes the activity. init stacks all
 * of these in body, and createStepView inflates and fills one step row per call.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.widget.ConfirmView;
import com.fenvenix.http.R;

public class SoldOutResultActivity extends BaseTitleActivity {

    @BindView(R.id.body)
    LinearLayout body;

    /**
     * Default only; init replaces it from a dimension resource before it is used.
     */
    int bodyPadding = 16;

    @Override
    protected int getContentLayoutId() {
        return 2131493053;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    /**
     * topH selects the row's spacing: 1 adds a top margin to the content, -1 fixes its height, and
     * any other value leaves the inflated layout as is.
     */
    private View createStepView(int topH, boolean checked, String title, String msg) {

        View view = View.inflate(this, 2131493043, null);

        TextView titleView = view.findViewById(R.id.titleView);
        titleView.setText(title);

        TextView msgView = view.findViewById(R.id.msgView);
        msgView.setText(msg);

        View contentView = view.findViewById(2131296712);
        View checkedIcon = view.findViewById(R.id.checked);
        View uncheckedIcon = view.findViewById(R.id.unchecked);

        // Checked rows show the checked icon and one background colour, while unchecked rows swap
        // the icons and the colour; INVISIBLE keeps the hidden icon's space.
        if (checked) {
            checkedIcon.setVisibility(View.VISIBLE);
            uncheckedIcon.setVisibility(View.INVISIBLE);
            contentView.setBackgroundColor(getColor(2131099749));
        } else {
            checkedIcon.setVisibility(View.INVISIBLE);
            uncheckedIcon.setVisibility(View.VISIBLE);
            contentView.setBackgroundColor(getColor(2131099806));

        }

        // The cast assumes the content view sits in a FrameLayout; at density 3 either branch
        // gives 90 px.
        if (topH == 1) {
            ((FrameLayout.LayoutParams)contentView.getLayoutParams()).topMargin = (int) (30 * LejuApplication.density);;
        } else if (topH == -1) {
            ((FrameLayout.LayoutParams)contentView.getLayoutParams()).height = (int) (30 * LejuApplication.density);
        }

        return view;
    }

    @Override
    protected void init() {
        bodyPadding = (int) getResources().getDimension(2131165267);

        // Hides the inherited title-bar right area, so the title bar shows no right-hand action
        // here.
        titleRightContainer.setVisibility(View.INVISIBLE);

        // Only the first step gets the top spacing, and only the last gets the fixed height.
        body.addView(createStepView(1, true, "提交成功", "您的文章已从公司主页下架"));
        body.addView(createStepView(0, false, "示例审核", "请耐心等待示例审核"));
        body.addView(createStepView(0, false, "示例渠道下架", "文章将从示例财经和示例全网渠道下架"));
        body.addView(createStepView(0, false, "全网渠道审核", "请耐心等待各渠道审核"));
        body.addView(createStepView(-1, false, "全网渠道下架", "文章将从全网渠道下架"));

        TextView tipView = new TextView(this);
        tipView.setBackgroundResource(2131230951);
        tipView.setPadding(bodyPadding, bodyPadding, bodyPadding, bodyPadding);
        tipView.setText("稍后您可至【稿件】查看下架处理结果。被驳回或逾期未处理的请发邮件至客服邮箱****@support.example");
        tipView.setTextSize(12);
        tipView.setTextColor(getColor(2131099734));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = bodyPadding;
        params.rightMargin = bodyPadding;
        // Multiplying before halving keeps precision, e.g. padding 15 gives 22 rather than 21.
        params.topMargin = 3 * bodyPadding / 2;
        body.addView(tipView, params);

        ConfirmView view = new ConfirmView(this);

        view.setText("完成");

        view.setOnClickListener((v) -> {
            finish();
        });

        // Reuses the tip's params, so the button gets the same side margins and top gap.
        body.addView(view, params);
    }

}
