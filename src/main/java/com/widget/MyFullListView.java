/*
 * A ListView that ignores its parent's height limit and measures against a very large AT_MOST
 * bound, so it grows tall enough to fit all of its rows.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 高度完全展开的listview
 */
public class MyFullListView extends ListView {

    public MyFullListView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyFullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFullListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Shifting right by 2 keeps the size within the 30 bits a MeasureSpec has for it.
        int height_spec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, height_spec);
    }
}
