/*
 * Lays out a list of Bean tags as text cells in wrapping rows. Each horizontal row fills until the
 * next cell would pass the view's width, then a new row starts. The width is captured in the first
 * onLayout pass, so a setData call made before layout stores the list and builds nothing, and
 * onLayout builds the rows later. A click toggles a cell's selected state, either as a
 * single-choice group tracked through selectedView or independently through each cell's Boolean
 * tag, and each change is reported to the OnItemClickListener. Style setters affect only cells
 * created afterwards.
 */
package com.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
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

import java.util.List;

/**
 * 一个仿 {@link android.widget.GridView} 的控件，多行，自适应列数
 */
public class AutoColumnsGridView extends LinearLayout {
    private Context context;
    private int itemMargin;
    /**
     * Row width limit in pixels, taken from the first layout; zero means not yet measured and
     * makes layoutItems return without doing anything.
     */
    private int maxRowWidth;
    /**
     * Smallest cell width: screen width minus seven margins, divided by four. Example: a 1080 px
     * screen at density 3 has a 24 px margin, so (1080 - 168) / 4 = 228.
     */
    private int minItemWidth;
    private List<Bean> data;
    private OnItemClickListener itemClickListener;
    /**
     * Measures cell text at textSize times scaledDensity, so measured widths match the sp size
     * given to the TextViews.
     */
    private Paint textPaint;
    private int padding;
    int itemBackgroundRes;
    /**
     * When non-null it colors the cells and itemTextColor is ignored; setItemTextColor sets it to
     * null to switch to the plain color.
     */
    private ColorStateList textColors;
    private boolean singleSelect;
    /**
     * The single tracked cell in single-select mode; multi-select mode never assigns it.
     */
    private View selectedView;
    private int itemTextColor;
    private int textSize = 14;
    /**
     * One params object shared by every cell narrower than minItemWidth: minItemWidth wide, 30 dp
     * high, with the item margin on the left.
     */
    private LayoutParams itemParams;

    public AutoColumnsGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.itemBackgroundRes = R.drawable.shape_grid_item_bg;
        textColors = context.getColorStateList(R.color.selector_tag_text);
        this.context = context;
        setOrientation(VERTICAL);
        itemMargin = (int) (8 * LejuApplication.density);
        padding = (int) (14 * LejuApplication.density);
        textPaint = new Paint();
        textPaint.setTextSize(textSize * getResources().getDisplayMetrics().scaledDensity);
        minItemWidth = (LejuApplication.screenWidthPixels - itemMargin * 7) / 4;
        itemParams = new LayoutParams(minItemWidth, (int) (30 * LejuApplication.density));
        itemParams.leftMargin = itemMargin;
    }

    /**
     * Appends rows without removing existing ones, which is why setData clears the children first.
     * A running sum of cell width plus margin picks the row: when the sum passes maxRowWidth, the
     * cell opens a new row with a top margin and the sum restarts from that cell. Example: limit
     * 1032 and cells 228 wide with margin 24 give sums 252, 504, 756 and 1008, then 1260 moves the
     * fifth cell down. A cell wider than the limit gets a row of its own; if it is the first cell,
     * the row added before the loop stays empty.
     */
    public void layoutItems() {
        if (data == null || data.size() == 0 || maxRowWidth == 0) {
            return;
        }
        int totalTagWidth = 0;
        LinearLayout rowLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        addView(rowLayout, params);
        for (int i = 0, size = data.size(); i < size; i++) {
            ItemHolder itemHolder = createItemView(data.get(i));
            // Null beans, and beans with an empty key or text, produce no cell and take no width.
            if (itemHolder == null) {
                continue;
            }
            totalTagWidth += itemHolder.width + itemMargin;

            if (totalTagWidth > maxRowWidth) {
                // new line
                totalTagWidth = itemHolder.width + itemMargin;
                rowLayout = new LinearLayout(context);
                params = new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = itemMargin;
                addView(rowLayout, params);
                rowLayout.addView(itemHolder.view);
            } else {
                rowLayout.addView(itemHolder.view);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the first pass with a zero width builds rows; later size changes do not rebuild
        // them.
        if (maxRowWidth == 0) {
            maxRowWidth = r - l;
            layoutItems();
        }
    }

    public void setData(List<Bean> data, boolean singleSelect) {
        this.singleSelect = singleSelect;
        this.data = data;
        // Old rows are cleared here because layoutItems only appends.
        removeAllViews();
        layoutItems();
    }

    public void setItemBackgroundResource(int res, int textColor) {
        itemBackgroundRes = res;
        // textColor is a color state list resource id, resolved now; only cells built afterwards
        // use it.
        textColors = context.getColorStateList(textColor);
    }

    public void setItemTextColor(int color) {
        textColors = null;
        this.itemTextColor = color;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setTextsize(int textsize) {
        this.textSize = textsize;
        // The sp value drives both the cell TextViews and the measuring paint, so both are updated
        // together to keep measured widths matching.
        textPaint.setTextSize(textSize * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setItemBackgroundResource(int res) {
        itemBackgroundRes = res;
    }

    public AutoColumnsGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoColumnsGridView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Removes only the tracked cell's highlight; the listener is not called and the Bean's
     * selected field stays as it was.
     */
    public void clearSelection() {
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView = null;
        }
    }

    private ItemHolder createItemView(final Bean tagBean) {
        if (tagBean == null
                || TextUtils.isEmpty(tagBean.key)
                || TextUtils.isEmpty(tagBean.text)) {
            return null;
        }
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(textSize);
        textView.setBackgroundResource(itemBackgroundRes);
        if (textColors == null) {
            textView.setTextColor(itemTextColor);
        } else {
            textView.setTextColor(textColors);
        }
        textView.setText(tagBean.text);
        textView.setEnabled(tagBean.enabled);
        textView.setSelected(tagBean.selected);
        // The tag holds the multi-select state as a Boolean that the click handler flips; clicks
        // never write back to Bean.selected.
        textView.setTag(tagBean.selected);
        // If several beans start selected in single-select mode, each is drawn selected but only
        // the last one is tracked.
        if (singleSelect && tagBean.selected) {
            selectedView = textView;
        }
        textView.setOnClickListener(v -> {
            if (singleSelect) {
                // Clicking the tracked cell toggles it. The listener learns the new state before
                // it is applied, and deselecting leaves no tracked cell.
                if (selectedView == v) {
                    final boolean selected = !selectedView.isSelected();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(selected, tagBean);
                    }
                    selectedView.setSelected(selected);
                    if (!selected) {
                        selectedView = null;
                    }
                } else {
                    // For a different cell, the previous one is cleared without a listener call,
                    // then this one is selected and reported as true.
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = v;
                    selectedView.setSelected(true);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(true, tagBean);
                    }
                }
            } else {
                boolean selected = (boolean) v.getTag();
                v.setSelected(!selected);
                v.setTag(!selected);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(!selected, tagBean);
                }
            }
        });
        ItemHolder itemHolder = new ItemHolder();
        // Text width plus padding on both sides; the TextView gets no padding, so padding only
        // widens the cell. Example at density 3: 100 px of text gives 184, which is below 228, so
        // the cell uses the shared 228 px params; 200 px of text gives its own 284 px params.
        int width = measureTextWidth(tagBean.text) + padding * 2;
        if (width < minItemWidth) {
            textView.setLayoutParams(itemParams);
            itemHolder.width = minItemWidth;
        } else {
            LayoutParams params = new LayoutParams(width, (int) (30 * LejuApplication.density));
            params.leftMargin = itemMargin;
            textView.setLayoutParams(params);
            itemHolder.width = width;
        }
        itemHolder.view = textView;
        return itemHolder;
    }

    private int measureTextWidth(String text) {
        // Rounds the measured float to the nearest pixel, so 99.6 becomes 100.
        return (int) (textPaint.measureText(text) + 0.5F);
    }

    public interface OnItemClickListener {
        void onItemClick(boolean selected, Bean itemBean);
    }

    /**
     * A built cell and the width layoutItems counts for it, not including the margin.
     */
    private class ItemHolder {
        public View view;
        public int width;

        public ItemHolder(View view, int width) {
            this.view = view;
            this.width = width;
        }

        public ItemHolder() {
        }
    }

    /**
     * Tag data passed to setData and back to the listener; of its fields, the grid reads only key,
     * text, enabled and selected.
     */
    public static class Bean implements Parcelable {
        public String key;
        public String text;
        public List subItems;
        public boolean enabled;
        public boolean selected;
        public boolean flag;
        public boolean visible;
        public String extra;

        /**
         * Defaults to an empty extra, enabled, not selected and not visible.
         */
        public Bean(String key, String text) {
            this(key, text, "", true);
        }

        public Bean(String key, String text, String extra, boolean enabled) {
            this.key = key;
            this.text = text;
            this.enabled = enabled;
            this.extra = extra;
        }

        public Bean(String key, String text, String extra, boolean enabled, boolean selected, boolean visible) {
            this.key = key;
            this.text = text;
            this.enabled = enabled;
            this.extra = extra;
            this.selected = selected;
            this.visible = visible;
        }

        public void setSubItems(List subItems, boolean flag) {
            this.subItems = subItems;
            this.flag = flag;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes key, text and extra, then four booleans as one byte each; subItems is not
            // written. The Parcel constructor reads back in this exact order, so the two must
            // change together.
            dest.writeString(this.key);
            dest.writeString(this.text);
            dest.writeString(this.extra);
            dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
            dest.writeByte(this.flag ? (byte) 1 : (byte) 0);
            dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        }

        protected Bean(Parcel in) {
            this.key = in.readString();
            this.text = in.readString();
            this.extra = in.readString();
            // Any nonzero byte reads as true.
            this.enabled = in.readByte() != 0;
            this.selected = in.readByte() != 0;
            this.flag = in.readByte() != 0;
            this.visible = in.readByte() != 0;
        }

        public static final Parcelable.Creator<Bean> CREATOR = new Parcelable.Creator<Bean>() {
            @Override
            public Bean createFromParcel(Parcel source) {
                return new Bean(source);
            }

            @Override
            public Bean[] newArray(int size) {
                return new Bean[size];
            }
        };
    }

}
