/*
 * A ListView whose height is capped at the screen height less twice the large common margin and
 * the status bar height.
 */
package com.prilania.mobile.leju.chain.lib.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.prilania.mobile.leju.chain.lib.R;
import com.prilania.mobile.leju.chain.lib.utils.CropIntents;
import com.prilania.mobile.leju.chain.utils.StatusBarUtils;

public class AlertListView extends ListView {

    private int maxHeight;

    public AlertListView(Context context) {
        super(context);
        calculateMaxHeight(context);
    }

    public AlertListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        calculateMaxHeight(context);
    }

    public AlertListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        calculateMaxHeight(context);
    }

    /**
     * Requires an Activity context, or the cast throws. Example: a 1920 screen, a 48 margin and a
     * 72 status bar give 1920 - 96 - 72 = 1752 pixels.
     */
    private void calculateMaxHeight(Context context) {
        Activity activity = (Activity) context;
        int windowHeight = CropIntents.getScreenHeight(activity);
        maxHeight = windowHeight - context.getResources().getDimensionPixelSize(R.dimen.common_margin_large) * 2 - StatusBarUtils.getStatusBarHeight(activity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignoring the incoming height spec in favour of AT_MOST maxHeight keeps a long list
        // scrolling within the cap.
        int maxHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, maxHeightSpec);
    }

}
