/*
 * Builds wrapping rows of two-line cells, each a vertical container that holds a day text above a
 * time text from a Promotion.TimeListBean. The row width is captured at the first onLayout, and a
 * running width sum decides when a cell starts a new row. A click toggles the container together
 * with its two text views, either as one selection tracked through selectedItem, selectedDayView
 * and selectedTimeView, or independently through the container's Boolean tag. The new state is
 * passed to the listener. Color and background setters affect only cells built afterwards.
 */
package com.widget;

import android.content.Context;
import android.content.res.ColorStateList;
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
import com.prilania.mobile.leju.chain.home.bean.Promotion;

import java.util.List;

public class AutoColumnsGridView2Line extends LinearLayout {
    private Context context;
    private int itemMargin;
    private int maxRowWidth;
    private List<Promotion.TimeListBean> data;
    private OnItemClickListener itemClickListener;
    private Paint textPaint;
    private int padding;
    /**
     * This is scaledDensity, so measured widths follow the sp sizes given to the text views.
     */
    private float density;
    int itemBackgroundRes;
    private ColorStateList dayTextColor;
    private ColorStateList timeTextColor;
    /**
     * Only assigned together with selectedDayView and selectedTimeView, so when the handler
     * switches to another item those two hold the previous item's text views.
     */
    private View selectedItem;
    private View selectedDayView;
    private View selectedTimeView;
    private boolean selectable;
    private int dayTextSize = 14;
    private int timeTextSize = 11;
    /**
     * Shared by every cell: content-sized width, 45 dp high, with a left margin; the cell's real
     * width comes from the text views' padding and text.
     */
    private LayoutParams itemParams;

    public AutoColumnsGridView2Line(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        itemBackgroundRes = R.drawable.shape_grid_item_bg;
        dayTextColor = context.getColorStateList(R.color.selector_house_time_text_day);
        timeTextColor = context.getColorStateList(R.color.selector_house_time_text_time);
        this.context = context;
        setOrientation(VERTICAL);
        itemMargin = (int) (8 * LejuApplication.density);
        padding = (int) (20 * LejuApplication.density);
        itemParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (45 * LejuApplication.density));
        itemParams.leftMargin = itemMargin;
        textPaint = new Paint();
        density = getResources().getDisplayMetrics().scaledDensity;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rows are built once, at the first pass with a zero width; later layouts do not rebuild
        // them.
        if (maxRowWidth == 0) {
            maxRowWidth = r - l;
            layoutItems();
        }
    }

    /**
     * Existing children are not removed, so each call appends its rows after any rows already
     * shown.
     */
    public void setData(List<Promotion.TimeListBean> data, boolean selectable) {
        this.selectable = selectable;
        this.data = data;
        layoutItems();
    }

    /**
     * Both colors are ids of color state list resources, resolved now; only cells built afterwards
     * get the new look.
     */
    public void setItemBackgroundResource(int res, int colorDay, int colorTime) {
        itemBackgroundRes = res;
        dayTextColor = context.getColorStateList(colorDay);
        timeTextColor = context.getColorStateList(colorTime);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public AutoColumnsGridView2Line(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoColumnsGridView2Line(Context context) {
        super(context);
        init(context);
    }

    /**
     * Needs data and a measured width; otherwise nothing happens, and onLayout retries once the
     * width is known.
     */
    public void layoutItems() {
        if (data == null || data.size() == 0 || maxRowWidth == 0) {
            return;
        }
        int totalTagWidth = itemMargin;
        int tagCount = 0;
        LinearLayout rowLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        addView(rowLayout, params);
        for (int i = 0, size = data.size(); i < size; i++) {
            ItemHolder itemHolder = createItemView(data.get(i));
            if (itemHolder == null) {
                continue;
            }
            totalTagWidth += itemHolder.width;
            // Every item's left margin is counted, the first one's through the starting value.
            // Example: margin 16 and items 160 wide give 176, then 352, then 528.
            if (tagCount != 0) {
                totalTagWidth += itemMargin;
            }
            if (totalTagWidth > maxRowWidth) {
                // new line
                totalTagWidth = itemHolder.width + itemMargin;
                rowLayout = new LinearLayout(context);
                params = new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = itemMargin;
                addView(rowLayout, params);
                tagCount = 1;
                rowLayout.addView(itemHolder.view, itemParams);
            } else {
                tagCount++;
                rowLayout.addView(itemHolder.view, itemParams);
            }
        }
    }

    private ItemHolder createItemView(final Promotion.TimeListBean tagBean) {
        // Beans missing either text give no cell and are skipped by layoutItems.
        if (tagBean == null
                || TextUtils.isEmpty(tagBean.day_show)
                || TextUtils.isEmpty(tagBean.show_time)) {
            return null;
        }
        TextView textViewDay = new TextView(context);
        textViewDay.setGravity(Gravity.CENTER);
        textViewDay.setTextSize(dayTextSize);
        textViewDay.setTextColor(dayTextColor);
        textViewDay.setPadding(padding, 0, padding, 0);
        textViewDay.setText(tagBean.day_show);
        TextView textViewTime = new TextView(context);
        textViewTime.setGravity(Gravity.CENTER);
        textViewTime.setTextSize(timeTextSize);
        textViewTime.setPadding(padding, 0, padding, 0);
        textViewTime.setTextColor(timeTextColor);
        textViewTime.setText(tagBean.show_time);
        // Each width includes both paddings but not the margin. Example, density 2: 80px day
        // text gives 80 + 80 = 160, 60px time text gives 140, and the item counts as 160.
        final int widthDay = measureTextWidth(tagBean.day_show, dayTextSize) + padding * 2;
        final int widthTime = measureTextWidth(tagBean.show_time, timeTextSize) + padding * 2;
        LinearLayout innerContainer = new LinearLayout(context);
        innerContainer.setOrientation(VERTICAL);
        innerContainer.setGravity(Gravity.CENTER);
        innerContainer.setBackgroundResource(itemBackgroundRes);
        // Boolean selection state for the non-selectable mode, always starting unselected whatever
        // the bean holds.
        innerContainer.setTag(false);
        innerContainer.addView(textViewDay);
        innerContainer.addView(textViewTime);
        innerContainer.setOnClickListener(v -> {
            if (selectable){
                // Toggling the tracked item flips the container, reports the new state before
                // applying it, and forgets the item once it is deselected.
                if (selectedItem == v){
                    final boolean selected = !selectedItem.isSelected();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(selected, tagBean);
                    }
                    selectedItem.setSelected(selected);
                    if (!selected) {
                        selectedItem = null;
                    }
                } else {
                    // For another item, the previous container and its two texts are cleared
                    // without a listener call, then this item's three views are selected and
                    // reported as true.
                    if (selectedItem != null) {
                        selectedItem.setSelected(false);
                        selectedDayView.setSelected(false);
                        selectedTimeView.setSelected(false);
                    }
                    selectedItem = v;
                    selectedDayView = textViewDay;
                    selectedTimeView = textViewTime;
                    selectedItem.setSelected(true);
                    selectedDayView.setSelected(true);
                    selectedTimeView.setSelected(true);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(true, tagBean);
                    }
                }
            }else {
                // Flips the tag and copies the new state onto the container and both texts.
                boolean selected = (boolean) v.getTag();
                textViewDay.setSelected(!selected);
                textViewTime.setSelected(!selected);
                v.setSelected(!selected);
                v.setTag(!selected);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(!selected, tagBean);
                }
            }
        });
        // The wider of the two lines is the width layoutItems counts.
        return new ItemHolder(innerContainer, Math.max(widthDay, widthTime));
    }

    private int measureTextWidth(String text, int size) {
        // The paint size is reset on each call because day and time text use different sp sizes.
        textPaint.setTextSize(size * density);
        return (int) (textPaint.measureText(text) + 0.5F);
    }

    public interface OnItemClickListener {
        void onItemClick(boolean selected, Promotion.TimeListBean item);
    }

    private class ItemHolder {
        public View view;
        public int width;

        public ItemHolder(View view, int width) {
            this.view = view;
            this.width = width;
        }
    }
}
