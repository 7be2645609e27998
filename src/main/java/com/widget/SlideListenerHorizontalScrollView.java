/*
 * Extends HorizontalScrollView to report every change of scroll position to one optional listener,
 * so both finger drags and fling movement reach it.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横滑控件，包括用户滑动和惯性滑动的监听
 */

public class SlideListenerHorizontalScrollView extends HorizontalScrollView {

    private OnScrollChangedListener listener;

    public SlideListenerHorizontalScrollView(Context context) {
        super(context);
    }

    public SlideListenerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideListenerHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after the superclass has updated its state; a null listener simply skips the
        // report.
        if (listener != null) {
            listener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    /**
     * Only one listener is kept: a new call replaces it, and null removes it.
     */
    public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
        this.listener = scrollViewListener;
    }

    public interface OnScrollChangedListener {
        void onScrolled(SlideListenerHorizontalScrollView mSlideListenerHorizontalScrollView, int x, int y, int oldx, int oldy);
    }
}
