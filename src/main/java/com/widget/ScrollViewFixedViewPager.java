/*
 * A ViewPager that decides, on each touch event, whether an enclosing ScrollView may take over the
 * gesture. Horizontal drags stay with the pager and vertical ones go to the scroll view. With no
 * scroll view set, it behaves like a plain ViewPager.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.viewpager.widget.ViewPager;

public class ScrollViewFixedViewPager extends ViewPager {

    public ScrollViewFixedViewPager(Context context) {
        super(context);
    }

    public ScrollViewFixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int lastX = 0;
    private int lastY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int action = ev.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                if (scrollView != null) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous event. A move of dx 12, dy 5 keeps the
                // pager in control, while dx 3, dy 9 lets the ScrollView intercept.
                int dx = x - lastX;
                int dy = y - lastY;
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (scrollView != null) {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    if (scrollView != null) {
                        scrollView.requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }
        // Updated for every action, including down, so the first move is compared with the
        // touch-down point.
        lastX = x;
        lastY = y;
        return super.dispatchTouchEvent(ev);
    }


    private ScrollView scrollView;

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
