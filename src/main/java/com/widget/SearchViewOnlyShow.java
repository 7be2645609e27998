/*
 * Draws a non-editable search bar centred vertically in this frame: a rounded box, twice
 * big_margin tall with side margins, holding a search icon and a hint text. It has no input or
 * listeners of its own; setHintText only changes the shown text.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilania.android.sdk.R;
import com.prilania.mobile.leju.chain.LejuApplication;

/**
 * 仅展示用的搜索条
 */
public class SearchViewOnlyShow extends FrameLayout{

    private TextView hintView;
    private int margin;

    public SearchViewOnlyShow(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SearchViewOnlyShow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchViewOnlyShow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initView(Context context) {
        // big_margin sets both the bar height and its side margins.
        margin = (int) getResources().getDimension(R.dimen.big_margin);
        //图标宽度
        int iconWidth = (int) (LejuApplication.density * 14);
        //搜索栏容器
        LinearLayout searchBox = new LinearLayout(context);
        searchBox.setPadding((int) (9 * LejuApplication.density), 0, (int) (9 * LejuApplication.density), 0);
        searchBox.setBackgroundResource(R.drawable.yuan_round_white_shape);
        searchBox.setGravity(Gravity.CENTER);
        //提示文字
        hintView = new TextView(context);
        hintView.setText("");
        hintView.setTextColor(context.getColor(R.color.hint_color));
        hintView.setTextSize(13);
        // The 4 dp left padding spaces the hint away from the icon.
        hintView.setPadding((int) (4 * LejuApplication.density), 0, 0, 0);
        //搜索图标
        View iconView = new View(context);
        iconView.setBackgroundResource(R.mipmap.icon_search_g);
        // searchBox is a LinearLayout, so it converts these FrameLayout params to its own, keeping
        // width and height. The hint's MATCH_PARENT then takes the remaining width of the row.
        searchBox.addView(iconView, new FrameLayout.LayoutParams(iconWidth, iconWidth));
        searchBox.addView(hintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin * 2);
        // Vertical centring matters when this frame is taller than the bar.
        boxParams.gravity = Gravity.CENTER_VERTICAL;
        boxParams.leftMargin = boxParams.rightMargin = margin;
        addView(searchBox, boxParams);
    }

    public void setHintText(String hintText) {
        hintView.setText(hintText);
    }
}
