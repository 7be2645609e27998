/*
 * Builds a hint overlay with an arrow image and a text label, both centred horizontally and
 * stacked above the middle of the screen. All views are created once in the constructor, so their
 * positions use the screen height at that moment. The arrow's bottom edge sits one
 * CircleTipWindow.TIP_HEIGHT above the screen's middle. The label is then placed higher by half a
 * TIP_HEIGHT plus 18dp, measured from the arrow's top.
 */
package com.prilania.cysdk.circle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import app.ui.view.util.DensityUtil;
import app.ui.view.util.PluginResources;

public class CircleUseHelperFrameLayout extends PartFrameLayout {
    public CircleUseHelperFrameLayout(Context context) {
        super(context);
        this.initViews();
    }

    private void initViews() {
        ImageView imageView = new ImageView(this.getContext());
        Drawable drawable = PluginResources.getDrawable("cydata_tip_arrow");
        imageView.setImageDrawable(drawable);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The drawable must resolve, because its height is read here; for example, a 1920 screen
        // height, a TIP_HEIGHT of 100 and a 40px arrow give 960 - 100 - 40 = 820.
        layoutParams.topMargin = DisplayScale.getScreenHeight() / 2 - CircleTipWindow.TIP_HEIGHT - drawable.getIntrinsicHeight();
        this.addView(imageView, layoutParams);
        TextView textView = new TextView(this.getContext());
        textView.setText(PluginResources.getString("cydata_circle_tip_mask", new Object[0]));
        textView.setTextColor(-723724);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        // Continuing that example at density 3, 18dp is 54px, so the label's top is 820 - 50 - 54
        // = 716.
        layoutParams2.topMargin = layoutParams.topMargin - CircleTipWindow.TIP_HEIGHT / 2 - DensityUtil.dip2px(this.getContext(), 18.0f);
        this.addView(textView, layoutParams2);
    }
}
