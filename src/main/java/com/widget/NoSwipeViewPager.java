package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 不允许左右滑动的ViewPager
 */
public class NoSwipeViewPager extends ViewPager {
    /**
     * Swiping is off until setCanSwipe(true).
     */
    private boolean canSwipe=false;

    public NoSwipeViewPager(Context context) {
        super(context);
    }

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While canSwipe is false the pager never intercepts, so drags stay with the child views.
        return canSwipe&&super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Nor does it page by itself: a drag over children that take no touch reaches this.
        return canSwipe && super.onTouchEvent(ev);
    }

    public void setCanSwipe(boolean scrollable) {
        this.canSwipe = scrollable;
    }
}
