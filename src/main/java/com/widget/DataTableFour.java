/*
 * Builds a vertical table whose rows each hold four cells (name, value, a list of items, last),
 * split by coloured lines one density wide. setWidth turns four weights into pixel column widths
 * and clears the view. ensureParams then builds the cell layout params from those widths on its
 * first call and keeps them, so setWidth must come before the first setTitle or setData(DataRow).
 * setTitle appends a header row, and setData(List) keeps the first child, rebuilds the data rows
 * beneath it and routes row clicks to the OnItemClickListener.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.IdRecord;

import java.util.List;

/**
 * 四列多行数据展示控件
 */
public class DataTableFour extends LinearLayout {
    /**
     * Kept from init and used to create every child view and to read colours.
     */
    private Context context;
    /**
     * Horizontal padding read from resources. The name cell uses it as a left margin, and
     * left-aligned list cells shift by half of it.
     */
    private int padding;

    public DataTableFour(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DataTableFour(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DataTableFour(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor ends here, so padding, context and vertical orientation are set before any
     * row is built.
     */
    private void init(Context context) {
        padding = (int) getResources().getDimension(R.dimen.padding_horizontal);
        this.context = context;
        setOrientation(VERTICAL);
    }

    /**
     * Rows last given to setData(List), which populateRows reads from this field.
     */
    private List<DataRow> data;

    public List<DataRow> getData() {
        return data;
    }

    public void setData(List<DataRow> data) {
        this.data = data;
        // Removes children from the end until only index 0 remains, so a header added by setTitle
        // survives while the earlier rows and their lines go. With no header, the first old row is
        // the child kept.
        for(int i = getChildCount(); i > 1; i = getChildCount()) {
            removeViewAt(i - 1);
        }
        // populateRows hands the cached layout params to each cell, so ensureParams must already
        // have run through setTitle or setData(DataRow).
        populateRows();
    }

    /**
     * Cached by ensureParams, like nameParams and valueParams below; each holds one column's pixel
     * width.
     */
    private LayoutParams listParams;
    private LayoutParams lastParams;
    /**
     * With Gravity.LEFT the third column's text is left aligned and inset by padding / 2; any
     * other value centres it.
     */
    private int gravityThree;

    public void setGravityThree(int gravityThree) {
        this.gravityThree = gravityThree;
    }

    public void setTitle(String name, String value, String list, String last) {
        // Header row: a horizontal LinearLayout with the accent background, appended after any
        // existing children.
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(context.getColor(R.color.lightAccentColor));
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ensureParams();
        // Header separators are bare Views (LejuApplication.density wide, 1 tall) with no colour. They
        // keep header cells aligned with the coloured vertical lines in data rows.
        LayoutParams lineParams = new LayoutParams((int) LejuApplication.density, 1);
        layout.addView(createText(name, Gravity.LEFT), nameParams);
        layout.addView(new View(context), lineParams);
        layout.addView(createCenterText(value), valueParams);
        layout.addView(new View(context), lineParams);
        if(gravityThree == Gravity.LEFT) {
            // Shrinks the width by the margin it adds, so the cell still covers listParams.width;
            // for example, width 200 and padding 32 give 184 plus a 16 margin. A new object is
            // used so the shared listParams keeps its full width.
            LayoutParams listParams = new LayoutParams(this.listParams.width - padding / 2, this.listParams.height);
            listParams.leftMargin = padding / 2;
            listParams.gravity = this.listParams.gravity;
            layout.addView(createText(list, gravityThree), listParams);
        }
        else {
            layout.addView(createCenterText(list), this.listParams);
        }
        layout.addView(new View(context), lineParams);
        layout.addView(createCenterText(last), lastParams);
    }

    /**
     * These hold weights only until setWidth replaces them with pixel widths, and ensureParams
     * reads them as pixels.
     */
    private int nameWidth = 2;
    private int valueWidth = 1;
    private int listWidth = 1;
    private int lastWidth = 1;
    /**
     * Turns the four weights into pixel widths of (LejuApplication.screenWidthPixels - 2 * LejuApplication.density).
     * Example: weights 2,1,1,1 with 1000 px give 400,200,200,200. Integer division floors each
     * share, so the sum can fall short of the width.
     */
    public void setWidth(int nameWidth, int valueWidth, int listWidth, int lastWidth){
        int total = nameWidth + valueWidth + listWidth + lastWidth;
        int width = (int) (LejuApplication.screenWidthPixels - 2 * LejuApplication.density);
        this.nameWidth = width * nameWidth / total;
        this.valueWidth = width * valueWidth / total;
        this.listWidth = width * listWidth / total;
        this.lastWidth = width * lastWidth /total;
        // Drops the header and all rows. Params already built by ensureParams are not rebuilt from
        // the new widths.
        removeAllViews();
    }

    private LayoutParams nameParams;
    private LayoutParams valueParams;
    /**
     * Each params object is created only while it is null, so column widths are fixed at the first
     * call.
     */
    private void ensureParams() {
        if(nameParams == null) {
            // nameWidth is split into the left margin (padding), the text width and this right
            // margin, so the cell still spans nameWidth; for example, nameWidth 400, padding 32
            // and density 3 give 32 + 344 + 24.
            int right = (int) (8 * LejuApplication.density);
            nameParams = new LayoutParams(nameWidth - padding - right, LayoutParams.WRAP_CONTENT);
            nameParams.leftMargin = padding;
            nameParams.rightMargin = right;
            // Equal vertical margins of 10 * density around the name text set the row height when
            // every cell is short.
            nameParams.topMargin = (int) (10 * LejuApplication.density);
            nameParams.bottomMargin = nameParams.topMargin;
            nameParams.gravity = Gravity.CENTER_VERTICAL;
        }
        if(valueParams == null) {
            valueParams = new LayoutParams(valueWidth, LayoutParams.WRAP_CONTENT);
            valueParams.gravity = Gravity.CENTER;
        }
        if(listParams == null) {
            listParams = new LayoutParams(listWidth, LayoutParams.WRAP_CONTENT);
            listParams.gravity = Gravity.CENTER;
        }
        if(lastParams == null) {
            lastParams = new LayoutParams(lastWidth, LayoutParams.WRAP_CONTENT);
            lastParams.gravity = Gravity.CENTER;
        }
    }

    /**
     * Replaces every child, the header included, with one row and a closing line; this row gets no
     * click listener.
     */
    public void setData(DataRow dataRow) {
        ensureParams();
        removeAllViews();
        addView(createRow(dataRow), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(getHLine());
    }

    private void populateRows() {
        // A null or empty list hides the view and adds no rows.
        if(data == null || data.size() == 0) {
            setVisibility(GONE);
        }
        else {
            for(final DataRow row : data) {
                View view = createRow(row);
                // Each listener captures its own row, so a click reports the DataRow that built
                // the clicked view.
                view.setOnClickListener(v -> {
                    if(itemClickListener != null) itemClickListener.onItemClick(row);
                });
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // A horizontal line follows every row, the last one included.
                addView(getHLine());
            }
        }
    }

    /**
     * Cells alternate with vertical lines. data.items must be non-null because its size is read
     * directly.
     */
    private View createRow(DataRow data) {
        LinearLayout layout = new LinearLayout(context);
        layout.addView(createTitleText(data.name), nameParams);
        layout.addView(getVLine());
        layout.addView(createCellText(data.value), valueParams);
        layout.addView(getVLine());
        List<String> items = data.items;
        int size = items.size();
        // With no items the third cell is skipped entirely, so the last cell follows the second
        // line directly.
        if(size != 0) {
            // A single item fills the cell directly. Several items stack vertically, each 30 *
            // LejuApplication.density tall.
            if(size == 1) {
                if(gravityThree == Gravity.LEFT) {
                    LayoutParams itemParams = new LayoutParams(listParams.width - padding / 2, listParams.height);
                    itemParams.leftMargin = padding / 2;
                    itemParams.gravity = listParams.gravity;
                    layout.addView(createText(data.items.get(0), Gravity.LEFT | Gravity.CENTER_VERTICAL), itemParams);
                }
                else {
                    layout.addView(createCenterText(data.items.get(0)), listParams);
                }
            }
            else {
                LinearLayout listLayout = new LinearLayout(context);
                listLayout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(listLayout, listParams);
                for(int i = 0; i < size; ++i) {
                    // listItemParams is created once and shared by every item of every row, so
                    // setting leftMargin in the left branch changes it for all of them.
                    if(listItemParams == null) {
                        listItemParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (30 * LejuApplication.density));
                    }
                    if(gravityThree == Gravity.LEFT) {
                        listItemParams.leftMargin = padding / 2;
                        listLayout.addView(createText(data.items.get(i), Gravity.LEFT | Gravity.CENTER_VERTICAL), listItemParams);
                    }
                    else {
                        listLayout.addView(createCenterText(data.items.get(i)), listItemParams);
                    }
                    // Lines go only between items, so n items get n - 1 separators.
                    if(i < size - 1) listLayout.addView(getHLine());
                }
            }
        }

        layout.addView(getVLine());
        layout.addView(createCellText(data.last), lastParams);
        return layout;
    }

    private LayoutParams vLineParams;
    /**
     * Returns a new coloured line one density wide and as tall as the row; all vertical lines
     * share one lazily created params object.
     */
    private View getVLine() {
        View view = new View(context);
        view.setBackgroundColor(context.getColor(R.color.lineAccentColor));
        if(vLineParams == null) vLineParams = new LayoutParams((int) LejuApplication.density, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(vLineParams);
        return view;
    }

    private LayoutParams hLineParams;
    /**
     * Horizontal counterpart of getVLine: full width, one density tall, sharing hLineParams.
     */
    private View getHLine() {
        View view = new View(context);
        view.setBackgroundColor(context.getColor(R.color.lineAccentColor));
        if(hLineParams == null) hLineParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) LejuApplication.density);
        view.setLayoutParams(hLineParams);
        return view;
    }

    /**
     * Used for header cells and list items: 12 sp text in the description colour with the given
     * gravity.
     */
    private View createText(String text, int gravity) {
        TextView textView = new TextView(context);
        textView.setGravity(gravity);
        textView.setText(text);
        textView.setTextSize(12);
        textView.setTextColor(context.getColor(R.color.descColor));
        return textView;
    }

    /**
     * Used for value and last cells: centred 12 sp text in the main text colour.
     */
    private View createCellText(String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(12);
        textView.setTextColor(context.getColor(R.color.textColor));
        return textView;
    }

    private View createCenterText(String text) {
        return createText(text, Gravity.CENTER);
    }

    private LayoutParams listItemParams;
    /**
     * Used for name cells: 14 sp text in the main text colour with default gravity; vertical
     * centring comes from nameParams.
     */
    private View createTitleText(String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(14);
        textView.setTextColor(context.getColor(R.color.textColor));
        return textView;
    }

    private OnItemClickListener itemClickListener;
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the row behind a clicked view built by setData(List).
     */
    public interface OnItemClickListener {
        void onItemClick(DataRow dataRow);
    }

    /**
     * One table row. name, value and last each fill a single cell, and items fills the third
     * column.
     */
    public static class DataRow extends IdRecord{
        public String name;
        public String value;
        public List<String> items;
        public String last;
    }
}
