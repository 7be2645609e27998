/*
 * Builds a three-column table of text rows, each followed by a thin horizontal line. An optional
 * title row comes from setTitle, then there is one row per Row, with first, second and a third
 * column holding its values. setWidth splits the screen width into column widths, and
 * initLayoutParams turns them into layout params only once, so the expected order is setWidth,
 * setThreeColorType, then setTitle or setData(Row), then setData(List). setData(List) keeps the
 * first child as the title and rebuilds everything after it, and each row click reaches
 * OnRowClickListener with its Row.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.IdRecord;

import java.util.List;

public class DataTable extends LinearLayout {
    private Context context;
    /**
     * Pixel widths once setWidth has run; the initial 2, 1, 1 are used only if setWidth was never
     * called.
     */
    private int firstColumnWidth = 2, secondColumnWidth = 1, thirdColumnWidth = 1;
    private int padding;
    private List<Row> items;
    private LayoutParams firstColumnParams, secondColumnParams, thirdColumnParams, hLineParams,
            vLineParams, titleColumnParams, contentParams;
    private OnRowClickListener onItemClickListener;
    /**
     * Zero gives centered values; any other value left-aligns the third column's title and its
     * stacked values.
     */
    private int colorType;

    public DataTable(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        padding = (int) getResources().getDimension(R.dimen.list_padding);
        this.context = context;
        setOrientation(VERTICAL);
    }

    private void populate() {
        // An empty or null list hides the whole table, title row included.
        if (items == null || items.size() == 0) {
            setVisibility(GONE);
            return;
        }
        for (Row item : items) {
            View row = createRow(item);
            row.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onRowClick(item);
                }
            });
            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(row, params);
            addView(getHLine());
        }
    }

    private View createCenterText(String s) {
        return createTextView(s, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
    }

    private View getHLine() {
        View line = new View(context);
        line.setBackgroundColor(context.getColor(R.color.pureline_primary));
        if (hLineParams == null) {
            // One params object shared by all horizontal lines: full width and density pixels
            // high, that is, one dp.
            hLineParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) LejuApplication.density);
        }
        line.setLayoutParams(hLineParams);
        return line;
    }

    private View getVLine() {
        View line = new View(context);
        line.setBackgroundColor(context.getColor(R.color.pureline_primary));
        if (vLineParams == null) {
            vLineParams = new LayoutParams((int) LejuApplication.density, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        line.setLayoutParams(vLineParams);
        return line;
    }

    public List<Row> getData() {
        return items;
    }

    public DataTable(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setData(List<Row> data) {
        this.items = data;
        int childCount = getChildCount();
        // Removes children from the end until only child 0, the title row, remains. Example: a
        // title, two rows and two lines make five children, and indices 4, 3, 2 and 1 are removed.
        while (childCount > 1) {
            removeViewAt(--childCount);
            childCount = getChildCount();
        }
        populate();
    }

    public void setOnItemClickListener(OnRowClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setThreeColorType(int type) {
        this.colorType = type;
    }

    /**
     * 若colorType==1，第三列标题左对齐
     */
    public void setTitle(String first, String second, String third) {
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setBackgroundColor(context.getColor(R.color.subbg));
        addView(titleRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initLayoutParams();
        // Spacers as wide as a vertical line keep the title columns aligned with the data columns.
        LayoutParams params = new LayoutParams((int) LejuApplication.density, 1);
        titleRow.addView(createTextView(first, Gravity.LEFT), firstColumnParams);
        titleRow.addView(new View(context), params);
        titleRow.addView(createCenterText(second), secondColumnParams);
        titleRow.addView(new View(context), params);
        if (colorType == 1) {
            titleRow.addView(createTextView(third, Gravity.LEFT), titleColumnParams);
        } else {
            titleRow.addView(createCenterText(third), thirdColumnParams);
        }
    }

    public void setWidth(int w1, int w2, int w3) {
        int total = w1 + w2 + w3;
        // Screen width minus two dp for the two vertical lines. Example: 1080 px at density 3
        // gives 1074, and weights 2, 1, 1 give 537, 268, 268 after integer division.
        int totalWidth = (int) ((LejuApplication.screenWidthPixels - LejuApplication.density * 2));
        firstColumnWidth = totalWidth * w1 / total;
        secondColumnWidth = totalWidth * w2 / total;
        thirdColumnWidth = totalWidth * w3 / total;
        // This also removes the title; params already built by initLayoutParams keep their old
        // widths.
        removeAllViews();
    }

    private void initLayoutParams() {
        if (firstColumnParams == null) {
            int expandSpace = (int) (10 * LejuApplication.density);
            // The margins are subtracted so the column plus its margins fill firstColumnWidth.
            // Example: width 537, padding 42 and density 3 give 537 - 42 - 30 = 465.
            firstColumnParams = new LayoutParams(firstColumnWidth - padding - expandSpace, ViewGroup.LayoutParams.WRAP_CONTENT);
            firstColumnParams.leftMargin = padding;
            firstColumnParams.rightMargin = expandSpace;

            // The 12 dp top and bottom margins on the first column set each row's height.
            firstColumnParams.topMargin = (int) (12 * LejuApplication.density);
            firstColumnParams.bottomMargin = firstColumnParams.topMargin;
            firstColumnParams.gravity = Gravity.CENTER_VERTICAL;
        }
        if (secondColumnParams == null) {
            secondColumnParams = new LayoutParams(secondColumnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            secondColumnParams.gravity = Gravity.CENTER;
        }
        if (thirdColumnParams == null) {
            thirdColumnParams = new LayoutParams(thirdColumnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            thirdColumnParams.gravity = Gravity.CENTER;
        }
        if (titleColumnParams == null) {
            // Third-column variant that setTitle uses when colorType is 1.
            titleColumnParams = new LayoutParams(thirdColumnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleColumnParams.gravity = Gravity.CENTER_VERTICAL;
            titleColumnParams.leftMargin = padding / 2;
        }
    }

    /**
     * Replaces every child, title included, with one row and its line; a later setData(List) would
     * keep this row as if it were the title.
     */
    public void setData(Row data) {
        initLayoutParams();
        removeAllViews();
        View row = createRow(data);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(row, params);
        addView(getHLine());
    }

    public DataTable(Context context) {
        super(context);
        init(context);
    }

    private View createText(String s) {
        return createColoredText(s, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Content text in content_primary at 12 sp; createColoredText is the same but in
     * content_second, and createTitleText uses 14 sp with no gravity.
     */
    private View createTextView(String s, int gravity) {
        TextView textView = new TextView(context);
        textView.setGravity(gravity);
        textView.setText(s);
        textView.setTextSize(12f);
        textView.setTextColor(context.getColor(R.color.content_primary));
        return textView;
    }

    /**
     * Needs the params from initLayoutParams and a non-null values list; the third field is not
     * read.
     */
    private View createRow(Row item) {
        LinearLayout row = new LinearLayout(context);
        row.addView(createTitleText(item.first), firstColumnParams);

        row.addView(getVLine());
        row.addView(createText(item.second), secondColumnParams);
        row.addView(getVLine());
        int valueCount = item.values.size();
        // With no values, the row ends after the second column and its line.
        if (valueCount == 0) {
            return row;
        }
        if (valueCount == 1) {
            row.addView(createCenterText(item.values.get(0)), thirdColumnParams);
            return row;
        }
        LinearLayout valueLayout = new LinearLayout(context);
        valueLayout.setOrientation(VERTICAL);
        row.addView(valueLayout, thirdColumnParams);
        for (int i = 0; i < valueCount; i++) {
            // contentParams is one object for every stacked value cell, 30 dp high; with a nonzero
            // colorType its left margin is set to half the padding, and that margin then applies
            // to every cell using it.
            if (contentParams == null) {
                contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (30 * LejuApplication.density));
            }
            if (colorType == 0) {
                valueLayout.addView(createText(item.values.get(i)), contentParams);
            } else {
                contentParams.leftMargin = padding / 2;
                valueLayout.addView(createTextView(item.values.get(i), Gravity.CENTER_VERTICAL | Gravity.LEFT), contentParams);
            }
            // Separators go only between values, not after the last one.
            if (i < item.values.size() - 1) {
                valueLayout.addView(getHLine());
            }
        }
        return row;
    }

    private View createTitleText(String s) {
        TextView title = new TextView(context);
        title.setText(s);
        title.setTextSize(14f);
        title.setTextColor(context.getColor(R.color.content_second));
        return title;
    }

    private View createColoredText(String s, int gravity) {
        TextView title = new TextView(context);
        title.setText(s);
        title.setGravity(gravity);
        title.setTextSize(12f);
        title.setTextColor(context.getColor(R.color.content_second));
        return title;
    }


    public static class Row extends IdRecord {
        public String first;
        public String second;
        public String third;
        public List<String> values;
    }

    public interface OnRowClickListener {
        void onRowClick(Row item);
    }
}
