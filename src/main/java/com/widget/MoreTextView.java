/*
 * A centered horizontal row of a label and a small icon that flips between an expand state and a
 * collapse state on every tap, calling the listener just before each flip. The two- and
 * three-argument constructors read the text, size, color and icon attributes, then applyDefaults
 * fills whatever is empty or zero and builds the children. collapsed starts true and initView
 * toggles once, so a new view first shows the expand text and icon.
 */
package com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;

/**
 * 展开/收起切换按钮
 */
public class MoreTextView extends LinearLayout {

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    private TextView textView;
    private View iconView;
    private String expandText;
    private String collapseText;
    private int textColor;
    private int textSize;
    private int iconWidth;
    private int iconHeight;
    private int iconMarginLeft;

    private int expandIconRes;
    private int collapseIconRes;

    private boolean collapsed = true;

    private OnMoreClickListener moreListener;

    /**
     * There are no attributes here, so every field is still 0 or null and applyDefaults supplies
     * all of them.
     */
    public MoreTextView(Context context) {
        super(context);
        applyDefaults(context);
    }

    public MoreTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public MoreTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MoreTextView);

        expandText = a.getString(R.styleable.MoreTextView_expandText);
        collapseText = a.getString(R.styleable.MoreTextView_collapseText);
        textSize = a.getDimensionPixelSize(R.styleable.MoreTextView_tvTextSize, scaleByE(12));
        textColor = a.getColor(R.styleable.MoreTextView_tvTextColor, context.getColor(R.color.textPrimary));

        // The icon size and margin are fixed here rather than read from attributes.
        iconWidth = scaleByD(14);
        iconHeight = scaleByD(14);
        iconMarginLeft = scaleByD(3);

        expandIconRes = a.getResourceId(R.styleable.MoreTextView_expandIconBg, R.drawable.icon_expand);
        collapseIconRes = a.getResourceId(R.styleable.MoreTextView_collapseIconBg, R.drawable.icon_collapse);

        a.recycle();

        applyDefaults(context);
    }

    private void applyDefaults(Context context) {
        if (TextUtils.isEmpty(expandText)) expandText = "展开更多";
        if (TextUtils.isEmpty(collapseText)) collapseText = "收起";

        // A zero value counts as unset, so an XML color of 0 is replaced by textPrimary.
        if (textColor == 0) textColor = context.getColor(R.color.textPrimary);
        if (textSize == 0) textSize = scaleByE(12);

        if (iconWidth == 0) iconWidth = scaleByD(14);
        if (iconHeight == 0) iconHeight = scaleByD(14);
        if (iconMarginLeft == 0) iconMarginLeft = scaleByD(3);

        if (expandIconRes == 0) expandIconRes = R.drawable.icon_expand;
        if (collapseIconRes == 0) collapseIconRes = R.drawable.icon_collapse;

        initView(context);
    }

    /**
     * Multiplies by LejuApplication.scaledDensity and truncates: 12 at 2.75 gives 33.
     */
    private int scaleByE(int sp) {
        return (int)(sp * LejuApplication.scaledDensity);
    }

    /**
     * Same as scaleByE but uses LejuApplication.density: 14 at 2.75 gives 38.5, truncated to 38.
     */
    private int scaleByD(int dp) {
        return (int)(dp * LejuApplication.density);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);

        textView = new TextView(context);
        textView.setTextColor(textColor);
        textView.setAlpha(0.6f);
        // textSize already holds pixels, so the PX unit keeps it from being scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        addView(textView);

        iconView = new View(context);

        LayoutParams lp = new LayoutParams(iconWidth, iconHeight);
        lp.leftMargin = iconMarginLeft;

        addView(iconView, lp);

        this.toggle();

        setOnClickListener(view -> {
            if (moreListener != null) moreListener.onMoreClick();
            this.toggle();
        });
    }

    private void toggle() {
        collapsed = !collapsed;

        if (collapsed) {
            textView.setText(collapseText);
            iconView.setBackgroundResource(collapseIconRes);
        } else {
            textView.setText(expandText);
            iconView.setBackgroundResource(expandIconRes);
        }
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        moreListener = listener;
    }

    /**
     * Forces collapsed to true so the toggle lands on the expand state and shows the new expand
     * text, whatever state the view was in.
     */
    public void setText(String expand, String collapse) {
        expandText = expand;
        collapseText = collapse;

        collapsed = true;

        this.toggle();
    }
}
