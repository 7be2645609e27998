/*
 * A full-width, 45 dp high button made of one centered TextView inside a FrameLayout, labeled from
 * the ConfirmView styled attribute or from setText. setEnable switches between a selected look
 * with white text and an unselected look with content_primary text, and attaches or detaches the
 * click listener. The overridden setOnClickListener remembers the listener so that re-enabling can
 * restore it.
 */
package com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;

public class ConfirmView extends FrameLayout {
    private String text;
    TextView textView;
    private OnClickListener clickListener;

    public ConfirmView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ConfirmView);
        // Index 0 is the first attribute of the ConfirmView styleable; when it is absent, text is
        // null and initView leaves the label empty.
        text = array.getString(0);
        array.recycle();
        initView(context);
    }

    /**
     * Disabling detaches the listener through super, so clickListener still holds it for the next
     * enable; enabling before any listener was set installs null.
     */
    public void setEnable(boolean enable) {
        textView.setSelected(enable);
        if (enable) {
            textView.setTextColor(Color.WHITE);
            super.setOnClickListener(clickListener);
        } else {
            textView.setTextColor(getContext().getColor(R.color.content_primary));
            super.setOnClickListener(null);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        clickListener = l;
    }

    /**
     * Null or empty text is ignored, and the current label stays.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
            textView.setText(text);
        }
    }

    public ConfirmView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * No attributes are read here, so the label starts empty.
     */
    public ConfirmView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        textView = new TextView(context);
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15f);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.shape_price_input_ok_bg);
        // Starts selected with white text, the same look setEnable(true) gives.
        textView.setSelected(true);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (45 * LejuApplication.density));
        addView(textView, params);
    }
}
