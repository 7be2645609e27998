/*
 * Shows a list of strings as a horizontally scrolling strip of chips inside one LinearLayout
 * container. setData clears the container and adds one chip per string: plain text, or, when
 * isArea is true, a label followed by a close icon.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;

import java.util.List;

public class HorizontalItemScrollView extends HorizontalScrollView {

    public HorizontalItemScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private LinearLayout container;
    private LinearLayout.LayoutParams itemParams;
    private Context context;
    private void init(Context context) {
        this.context = context;
        container = new LinearLayout(context);
        // HorizontalScrollView holds a single direct child, so all chips go into this container,
        // which lays them out in a row by default.
        addView(container);
        setHorizontalScrollBarEnabled(false);
        itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // itemParams is shared by all chips, and each chip, the first included, gets an 8 *
        // LejuApplication.density left margin.
        itemParams.leftMargin = (int) (8 * LejuApplication.density);
    }

    public HorizontalItemScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setData(List<String> data) {
        setData(data, false);
    }

    public void setData(List<String> data, boolean isArea) {
        // A null or empty list returns early, leaving the previous chips in place.
        if(data == null || data.size() == 0) return;
        container.removeAllViews();
        for(int i = 0; i < data.size(); ++i) {
            View view;
            // Each string becomes the chip's label, and the second argument here is always an
            // empty string.
            if(isArea) view = createLabeledChip(data.get(i), "");
            else view = createChip(data.get(i));
            // Each chip takes the strip's full height and its own content width.
            container.addView(view, itemParams);
        }
    }

    public HorizontalItemScrollView(Context context) {
        super(context);
        init(context);
    }

    private View createChip(String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(getResources().getColor(R.color.textColor));
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        // Adds 18 * density of horizontal padding on each side; the height follows the strip.
        textView.setPadding((int)(18 * LejuApplication.density), 0, (int)(18 * LejuApplication.density), 0);
        textView.setBackgroundResource(R.drawable.bg_chip_normal);
        return textView;
    }

    /**
     * The chip holds a label followed by a close icon, both centred within horizontal padding of
     * 12 * LejuApplication.density.
     */
    private View createLabeledChip(String label, String text) {
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding((int)(12 * LejuApplication.density), 0, (int)(12 * LejuApplication.density), 0);
        layout.setBackgroundResource(R.drawable.bg_chip_normal);
        layout.setGravity(Gravity.CENTER);
        TextView labelText = new TextView(context);
        labelText.setText(label);
        labelText.setTextColor(getResources().getColor(R.color.lightAccentTextColor));
        labelText.setTextSize(12);
        // A plain View whose background is the close icon; its size comes from that drawable, and
        // no click handling is attached here.
        View imageView = new View(context);
        imageView.setBackgroundResource(R.mipmap.ic_close);
        layout.addView(labelText);
        layout.addView(imageView);
        return layout;
    }
}
