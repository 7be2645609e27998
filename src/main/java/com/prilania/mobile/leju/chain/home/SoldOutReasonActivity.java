/*
 * Shows a screen where the user picks one takedown reason from choices passed in the intent and
 * types an explanation of up to 100 characters. Both are then returned to the caller. init builds
 * everything inside body in order: an optional choice grid, a title row with a counter, the input,
 * a divider, a caption, and a WebView that loads instructions from the API base URL. The title-bar
 * "完成" button checks that a choice is made and the text is not blank. It then sets RESULT_OK with
 * the choice list under "key" and the text under "key1", and finishes.
 */
package com.prilania.mobile.leju.chain.home;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.ViewUtil;
import com.widget.AutoColumnsGridView;
import com.fenvenix.http.R;
import com.fenvenix.http.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class SoldOutReasonActivity extends BaseTitleActivity {

    @BindView(R.id.body)
    LinearLayout body;

    /**
     * Default only; init replaces it with a dimension resource before any layout uses it.
     */
    private int margin = 16;

    @Override
    protected int getContentLayoutId() {
        return 2131493053;
    }

    @Override
    protected String getTitleText() {
        return "选择下架理由";
    }

    @Override
    protected View getCustomTitleView() {
        View view = ViewUtil.getRightText(this, "完成", buildTitleParams());
        // The checks run in order, so with no choice made the user sees only the choice toast,
        // even if the text is also empty.
        view.setOnClickListener((v) -> {
            if (selectedItems.size() == 0) {
                Toast.makeText(this, "请选择下架原因", Toast.LENGTH_SHORT).show();
                return;
            }
            // Trimmed so input of only spaces counts as empty and the returned text has no outer
            // spaces.
            String inputString = inputView.getText().toString().trim();
            if (TextUtils.isEmpty(inputString)) {
                Toast.makeText(this, "下架理由不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("key", selectedItems);
            intent.putExtra("key1", inputString);
            setResult(RESULT_OK, intent);
            finish();

        });

        return view;
    }

    private TextView wordCountView;

    private EditText inputView;

    /**
     * Must run after init creates inputView and wordCountView, or the listener would touch null
     * fields.
     */
    private void addTextWatcher() {
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the raw untrimmed length, which the length filter caps at 100.
                wordCountView.setText("" + s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Holds at most one item: selecting clears the list first, and deselecting removes that bean.
     */
    private ArrayList<AutoColumnsGridView.Bean> selectedItems = new ArrayList<>();

    @Override
    protected void init() {
        margin = (int) getResources().getDimension(2131165267);
        LinearLayout.LayoutParams matchWparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Scaled by screen density, e.g. density 2 gives a 40 px top margin.
        matchWparams.topMargin = (int) (20 * LejuApplication.density);
        // With margin 32 px this gives bottom 16, left 16 and right 32.
        matchWparams.bottomMargin = margin / 2;
        matchWparams.leftMargin = margin / 2;
        matchWparams.rightMargin = margin;

        ArrayList<String> itemStrs = getIntent().getStringArrayListExtra("key");
        // Without a non-empty "key" list no grid is shown, so selectedItems stays empty and "完成"
        // always stops at the choice toast.
        if (itemStrs != null && itemStrs.size() > 0) {
            List<AutoColumnsGridView.Bean> items = new ArrayList<>();
            for (String str : itemStrs) {
                // Each string serves as both values of the bean.
                items.add(new AutoColumnsGridView.Bean(str, str));
            }
            AutoColumnsGridView gv = new AutoColumnsGridView(this);
            gv.setItemBackgroundResource(2131231014, 2131099946);

            gv.setOnItemClickListener((selected, bean) -> {
                if (selected) {
                    // Clearing before adding keeps the selection to a single reason.
                    selectedItems.clear();
                    selectedItems.add(bean);
                } else {
                    selectedItems.remove(bean);
                }
            });

            gv.setData(items, true);
            body.addView(gv, matchWparams);
        }

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = (int) (20 * LejuApplication.density);
        titleParams.leftMargin = margin;
        titleParams.rightMargin = margin;
        titleParams.bottomMargin = margin / 2;

        wordCountView = ViewUtil.getTitleWithNum(this, "下架理由", 18, getColor(2131099728), 100);
        // The helper returns the count text view inside its own container; adding that parent puts
        // the whole title row into body.
        body.addView((View) wordCountView.getParent(), titleParams);

        inputView = ViewUtil.getContentMsg(this, "请输入您的下架理由…", 5, true);
        body.addView(inputView);
        // Caps typed and pasted text at 100 characters, which bounds the counter.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        // The divider height is half a dp, truncated, e.g. 1 px at density 2 or 3.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(	ViewGroup.LayoutParams.MATCH_PARENT,(int)(0.5f * LejuApplication.density));
        lineParams.leftMargin = margin;
        lineParams.rightMargin = margin;
        lineParams.topMargin = margin;
        body.addView(ViewUtil.getLine(this), lineParams);

        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgParams.leftMargin = margin;
        msgParams.rightMargin = margin;
        msgParams.topMargin = margin;
        body.addView(ViewUtil.getTitleMsg(this, "下架理由填写说明"), msgParams);

        // The msgParams object is shared by the caption and the WebView, so both get the same side
        // and top margins.
        WebView web = new WebView(this);
        web.setPadding(margin, margin, margin, margin);

        String url = ApiClient.getBaseUrl() + "intructionapi/unshelve";

        web.setBackgroundColor(getColor(2131099809));

        Logger.e(url);

        web.loadUrl(url);
        body.addView(web, msgParams);

        addTextWatcher();

    }

}
