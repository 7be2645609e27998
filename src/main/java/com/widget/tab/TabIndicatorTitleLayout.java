/*
 * A horizontal tab strip. setupWithViewData builds one tab per TabItem, each a frame holding the
 * title text and a short bottom indicator, and keeps their holders in tabs in the same order as
 * the views. One tab is selected at a time: its title takes selectedColor and its indicator shows.
 * A tab click goes through selectTab and reports the position to the listener only when the
 * selection actually changes.
 */
package com.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;

import java.util.ArrayList;
import java.util.List;

public class TabIndicatorTitleLayout extends LinearLayout {
    private Context context;
    private int itemPadding;
    private int selectedColor;
    private int unselectedColor;
    /**
     * Starts at 0, and again at 0 with each setupWithViewData call.
     */
    private int selectedIndex;

    /**
     * Holders indexed like the tab views; selectTab and getTabView look positions up here.
     */
    private List<TabViewHolder> tabs = new ArrayList<>();
    /**
     * Right margin between tabs when positive. It is read only when setupWithViewData runs, so set
     * it first.
     */
    private int space;
    private OnItemSelectedListener onItemSelectedListener;

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public TabIndicatorTitleLayout(Context context) {
        super(context);
        init(context);
    }

    public TabIndicatorTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabIndicatorTitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        itemPadding = (int) context.getResources().getDimension(R.dimen.base_padding);
        selectedColor = context.getColor(R.color.theme_text);
        unselectedColor = context.getColor(R.color.title);

    }

    private void setSelected(TabViewHolder holder) {
        holder.title.setTextColor(selectedColor);
        holder.indicator.setVisibility(View.VISIBLE);
    }

    private void setUnselect(TabViewHolder holder) {
        holder.title.setTextColor(unselectedColor);
        holder.indicator.setVisibility(View.GONE);
    }

    /**
     * Tabs must already be built, and position must lie within 0..tabs.size()-1 because it is used
     * directly as an index. Returns false and changes nothing when the tab is already selected. It
     * does not call the listener, so selecting a tab from code never triggers onItemSelected.
     */
    public boolean selectTab(int position) {
        if (position == selectedIndex) return false;
        setUnselect(tabs.get(selectedIndex));
        setSelected(tabs.get(position));
        selectedIndex = position;
        return true;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        onItemSelectedListener = itemSelectedListener;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public void setupWithViewData(List<TabItem> values) {
        // Null or empty input returns before clearing, so the existing tabs stay.
        if (values == null || values.size() <= 0) return;
        tabs.clear();
        removeAllViews();
        selectedIndex = 0;
        int count = values.size();
        // The right margin of every tab but the last is space if set, else a quarter of
        // itemPadding for more than 4 tabs, else itemPadding. For example, itemPadding 40 px, 5
        // tabs and space 0 give 10 px.
        boolean isLarge = count > 4;
        LayoutParams nLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        nLayoutParams.leftMargin = itemPadding;
        if (space > 0) {
            nLayoutParams.rightMargin = space;
        } else if (isLarge) {
            nLayoutParams.rightMargin = itemPadding / 4;
        } else {
            nLayoutParams.rightMargin = itemPadding;
        }
        // The last tab gets itemPadding on both sides instead.
        LayoutParams lLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        lLayoutParams.rightMargin = lLayoutParams.leftMargin = itemPadding;
        for (int i = 0; i < count; i++) {
            TabViewHolder holder = new TabViewHolder();
            final int index = i;
            View view = createTabView(values.get(i).title, holder);
            // index is captured per tab, so each click selects its own position.
            view.setOnClickListener((v) -> {
                if (selectTab(index) && onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(index);
                }
            });

            if (i == count - 1) {
                addView(view, lLayoutParams);
            } else {
                addView(view, nLayoutParams);
            }
            tabs.add(holder);
        }
        // Every tab is created unselected, so only the first tab is highlighted.
        setSelected(tabs.get(selectedIndex));
    }

    /**
     * Returns the frame that holds the title and indicator at that position.
     */
    public View getTabView(int position) {
        return (View) tabs.get(position).title.getParent();
    }

    private View createTabView(String title, TabViewHolder holder) {
        FrameLayout frameLayout = new FrameLayout(context);
        holder.title = new TextView(context);
        holder.indicator = new View(context);

        holder.title.setText(title);
        holder.title.setTextSize(15);
        frameLayout.addView(holder.title);
        // The indicator is 24 × 3 dp, centred at the bottom of the frame, drawn in selectedColor
        // and hidden until its tab is selected.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (24 * LejuApplication.density), (int) (3 * LejuApplication.density));
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;

        holder.indicator.setBackgroundColor(selectedColor);
        frameLayout.addView(holder.indicator, lp);
        setUnselect(holder);
        return frameLayout;

    }

    /**
     * Keeps one tab's title and indicator so they can be recolored or shown on selection.
     */
    private class TabViewHolder {
        public TextView title;
        public View indicator;
    }
}
