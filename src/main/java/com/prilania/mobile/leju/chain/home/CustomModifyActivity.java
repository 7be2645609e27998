/*
 * Lets the user edit a share caption of up to 250 characters and return it to the calling
 * activity. init reads the incoming "key" extra, builds a counter title row, the edit field and a
 * divider inside body, and keeps the counter in step with the text through a TextWatcher. Tapping
 * the title-bar save text returns the trimmed caption as "key" with RESULT_OK and finishes.
 */
package com.prilania.mobile.leju.chain.home;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.utils.ViewUtil;

public class CustomModifyActivity extends BaseTitleActivity {

    @BindView(R.id.body)
    LinearLayout body;

    private EditText contentEdit;
    private TextView countText;

    @Override
    protected String getTitleText() {
        return "修改文案";
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492928;
    }

    @Override
    protected void init() {
        // Caption passed in by the caller; it may be absent, in which case the field starts empty.
        String key = getIntent().getStringExtra("key");
        int padding = (int) getResources().getDimension(2131165267);
        // Divider params: full width and one dp high, since density converts 1 dp to pixels.
        LinearLayout.LayoutParams dot1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) LejuApplication.density);
        dot1.leftMargin = padding;
        dot1.rightMargin = padding;
        dot1.topMargin = padding;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = padding;
        params.rightMargin = padding;
        params.topMargin = padding;
        params.bottomMargin = padding;
        countText = ViewUtil.getTitleWithNum(this, "分享文案", "250");
        // The counter's parent row is added, so the title and counter appear together above the
        // field.
        body.addView((View) countText.getParent(), params);
        contentEdit = ViewUtil.getContentMsg(this, "最多250字，必填", 6, true);
        // The length filter caps typing and pasting at 250 characters.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
        if (!TextUtils.isEmpty(key)) {
            contentEdit.setText(key);
            // The cursor goes to the end of the text, clamped at 250 to stay within the filtered
            // length.
            if (key.length() < 250) {
                contentEdit.setSelection(key.length());
            } else
                contentEdit.setSelection(250);
        }
        addCountWatcher();
        body.addView(contentEdit);
        body.addView(ViewUtil.getLine(this), dot1);
        // The watcher is attached after setText, so it did not see the initial text; the counter
        // is set by hand here, showing 0 when there is no key.
        countText.setText("" + (key == null ? 0 : key.length()));
    }

    private void addCountWatcher() {
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counts characters after each edit, e.g. typing into a 12-character caption shows
                // 13.
                countText.setText("" + charSequence.length());
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected View getCustomTitleView() {
        String text = "保存";
        View view = ViewUtil.getRightText(this, text, buildTitleParams());
        view.setOnClickListener(v -> {
            // Trimming drops leading and trailing whitespace, so a caption of only spaces comes
            // back as an empty string.
            String key = contentEdit.getText().toString().trim();
            Intent data = new Intent();
            data.putExtra("key", key);
            setResult(RESULT_OK, data);
            finish();
        });
        return view;
    }

}
