/*
 * A ScrollView whose height is capped at the screen height less the title bar and status bar
 * heights, computed once at construction.
 */
package com.prilania.mobile.leju.chain.lib.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.prilania.mobile.leju.chain.lib.R;
import com.prilania.mobile.leju.chain.lib.utils.CropIntents;
import com.prilania.mobile.leju.chain.utils.StatusBarUtils;

public class AlertContentView extends ScrollView {


    private int maxHeight;

    public AlertContentView(Context context) {
        super(context);
        calculateMaxHeight(context);
    }

    public AlertContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        calculateMaxHeight(context);
    }

    public AlertContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        calculateMaxHeight(context);
    }

    /**
     * Casts the context to Activity, so creating this view with any other context throws
     * ClassCastException. Example: a 1920 screen, a 144 title bar and a 72 status bar give a cap
     * of 1704 pixels.
     */
    private void calculateMaxHeight(Context context) {
        Activity activity = (Activity) context;
        int windowHeight = CropIntents.getScreenHeight(activity);
        maxHeight = windowHeight - context.getResources().getDimensionPixelSize(R.dimen.title_bar_height) - StatusBarUtils.getStatusBarHeight(activity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced with AT_MOST maxHeight, so taller content scrolls
        // instead of growing the view; width passes through unchanged.
        int maxHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, maxHeightSpec);
    }

}
