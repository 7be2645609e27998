/*
 * Arranges item names as text chips in rows, starting a new row whenever the next chip's measured
 * width would overflow the view width. Each relayout clips the view to one row height
 * (collapsedHeight), and toggle switches between that height and one row height per row. The width
 * comes from setWidth or from the first onLayout, and setData and setWidth both rebuild the chips.
 * OnExpandListener hears the row count after each build and the expanded flag on each toggle.
 */
package com.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.bean.DistributeGroupBean;

import java.util.List;

public class ExpandView extends LinearLayout {
    private Context context;
    private int textSize = 12;
    private int padding;
    public ExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandView(Context context) {
        super(context);
        init(context);
    }

    /**
     * textPaint uses the same 12 sp size as the chips, so measured widths match the drawn text.
     */
    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        padding = (int) (LejuApplication.density * 3);
        collapsedHeight = (int) (LejuApplication.density * 20);
        textColor = context.getColor(R.color.lightTextColor);
        itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, collapsedHeight);
        rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textPaint = new Paint();
        textPaint.setTextSize(textSize * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * A WRAP_CONTENT height is first replaced by the measured height. If the height equals neither
     * stored height it stays put, and the listener still gets the unchanged flag. With one row
     * both heights are equal, so the first branch wins and expanded becomes true without any
     * change in size.
     */
    public void toggle() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if(params.height == LayoutParams.WRAP_CONTENT) params.height = getMeasuredHeight();
        if(params.height == collapsedHeight) {
            params.height = expandedHeight;
            expanded = true;
        }
        else if(params.height == expandedHeight) {
            params.height = collapsedHeight;
            expanded = false;
        }
        if(expandListener != null) expandListener.onToggle(expanded);
        setLayoutParams(params);
    }

    private int width;
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Width is taken only from the first layout while it is still zero; later size changes are
        // ignored unless setWidth is called.
        if(width == 0) {
            width = r - l;
            relayout();
        }
    }

    private List<DistributeGroupBean.ItemBean> items;
    public void setData(List<DistributeGroupBean.ItemBean> items) {
        this.items = items;
        relayout();
    }

    private boolean expanded = false;
    private OnExpandListener expandListener;
    public void setOnExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    public void setWidth(int width) {
        this.width = width;
        relayout();
    }

    private LayoutParams rowParams;
    private int collapsedHeight;
    private int expandedHeight;
    /**
     * Reads getLayoutParams without a null check, so the view must already carry layout params.
     */
    public void relayout() {
        removeAllViews();
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = collapsedHeight;
        setLayoutParams(params);
        // Hides when there is nothing to show or no width yet to wrap against.
        if(items == null || items.size() == 0 || width == 0) {
            setVisibility(GONE);
            return;
        }
        int rowCount = 1;
        LinearLayout layout = new LinearLayout(context);
        addView(layout, rowParams);
        int left = width;
        int size = items.size();
        int nullCount = 0;
        for(int i = 0; i < size; ++i) {
            DistributeGroupBean.ItemBean item = items.get(i);
            ItemHolder holder = createItemView(item);
            if(holder == null) {
                ++nullCount;
            }
            else {
                // left is the room still free in the current row. With width 300 and chips of 120,
                // 120 and 100, left goes 180, 60, then -40, so a new row opens with left 300 - 100
                // = 200.
                left -= holder.width;
                // A chip wider than the whole width also opens a new row, even when the current
                // row is still empty.
                if (left < 0) {
                    ++rowCount;
                    left = width - holder.width;
                    layout = new LinearLayout(context);
                    addView(layout, rowParams);
                }
                layout.addView(holder.view);
            }
        }
        // Hides when every item was skipped by createItemView.
        if(nullCount == size) setVisibility(GONE);
        else setVisibility(VISIBLE);
        // Each row is collapsedHeight tall because every chip uses itemParams with that height.
        expandedHeight = collapsedHeight * rowCount;
        if(expandListener != null) expandListener.onRowCount(rowCount);
    }

    private LayoutParams itemParams;
    private int textColor;
    /**
     * Returns null for a null item or an empty name. The width is the rounded text width plus
     * padding on both sides.
     */
    private ItemHolder createItemView(DistributeGroupBean.ItemBean item) {
        if(item == null) return null;
        if(TextUtils.isEmpty(item.name)) return null;
        TextView itemView = new TextView(context);
        itemView.setLayoutParams(itemParams);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        itemView.setTextSize(textSize);
        itemView.setText(item.name);
        itemView.setTextColor(textColor);
        itemView.setPadding(padding, 0, padding, 0);
        return new ItemHolder(itemView, measureText(item.name) + padding * 2);
    }

    private Paint textPaint;
    private int measureText(String txt) {
        return (int)(textPaint.measureText(txt) + 0.5F);
    }

    /**
     * Pairs a chip view with the width that relayout subtracts from the row's free space.
     */
    private class ItemHolder{
        public View view;
        public int width;
        public ItemHolder(View view, int width) {
            this.view = view;
            this.width = width;
        }
    }

    public interface OnExpandListener {
        void onToggle(boolean expand);
        void onRowCount(int rows);
    }
}
