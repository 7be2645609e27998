/*
 * Builds a card 72dp wide and 110dp tall by stacking children in a FrameLayout: two square 72dp
 * background layers, a centered column with a percentage row and the caption "关键词热度", and a label
 * strip along the bottom. The percentage row shows ">", the number held in percentView and "%",
 * each made by createTextView. All sizes come from LejuApplication.density at construction, so
 * that value must be set before an instance is built. onMeasure always reports the fixed card
 * size, whatever the parent offers.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilania.android.sdk.R;
import com.prilania.mobile.leju.chain.LejuApplication;

/**
 * 关键词热度控件：上方区域显示热度百分比，下方为白色背景的文本区域。
 */
public class KeywordView extends FrameLayout {
    /**
     * 定义成员变量
     */
    private Context context;
    private int totalHeight; /*  整个View的高度 */
    private int iconSize; /*  上方区域的宽高  */
    private android.widget.FrameLayout.LayoutParams layoutParams;
    private View backgroundView; /*  第一层级的View（背景） */
    private TextView labelView; /* 底部白色背景的文本 */
    private TextView percentView;/* 百分比数值文本 */

    public KeywordView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public KeywordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KeywordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Converts dp to px with truncation: with density 3.0 this gives 330 px, and iconSize
        // below gives 216 px.
        totalHeight = (int) (LejuApplication.density * 110);  // 110dp
        iconSize = (int) (LejuApplication.density * 72);      // 72dp
        layoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);

        /*  第一层级的View */
        backgroundView = new View(context);
        backgroundView.setBackgroundResource(2131230894);
        addView(backgroundView, layoutParams);

        // 第二层级的View
        layoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        View view2 = new View(context);
        view2.setBackgroundResource(2131558492);
        addView(view2, layoutParams);

        // 第三层级里面的布局
        LinearLayout layout3 = new LinearLayout(context);
        // The column reuses the square params object made just before for view2, so it covers the
        // same 72dp square as both background layers.
        addView(layout3, layoutParams);
        layout3.setOrientation(LinearLayout.VERTICAL);
        layout3.setGravity(Gravity.CENTER);

        // labelView
        labelView = new TextView(context);
        labelView.setBackgroundColor(context.getColor(R.color.white));
        labelView.setTextColor(context.getColor(2131099728));
        labelView.setTextSize(14f);
        // The strip fills the height left under the square, 110 - 72 = 38dp (114 px at density
        // 3.0), and is pinned to the bottom.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, totalHeight - iconSize);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(labelView, layoutParams);

        // 第三层级百分比线性布局
        LinearLayout layout3_1 = new LinearLayout(context);
        layout3.addView(layout3_1);
        layout3_1.setGravity(Gravity.BOTTOM);
        /*  百分比 */
        percentView = createTextView("66", 20);
        layout3_1.addView(createTextView(">", 12));
        layout3_1.addView(percentView);
        layout3_1.addView(createTextView("%", 14));
        /*  关键词热度 */
        layout3.addView(createTextView("关键词热度", 10));
    }

    /**
     * Sizes are in sp, the TextView default unit, so 20, 12 and 14 follow the user's font scale.
     */
    private TextView createTextView(String text, int textSize) {
        TextView textView = new TextView(context);
        textView.setTextColor(context.getColor(2131099742));
        textView.setTextSize(textSize);
        textView.setText(text);
        return textView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeafureSpec){
        // Children are measured against exact 72dp by 110dp specs, and the card reports exactly
        // that size.
        measureChildren(MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(iconSize, totalHeight);
    }
}
