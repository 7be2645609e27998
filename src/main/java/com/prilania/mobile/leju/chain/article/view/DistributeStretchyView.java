/*
 * Shows a list of strings as small grey labels packed into rows, which the user can collapse to
 * the first row or expand again. setData, or the first layout pass once the width is known, calls
 * layoutItems; it measures each label with a Paint at the label's text size, fills rows left to
 * right, and on the first overflow closes row one with a spacer and a toggle icon. It also records
 * expandedHeight, which the icon's click handler swaps with the one-row height moreIconSize.
 */
package com.prilania.mobile.leju.chain.article.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.utils.Logger;

import java.util.List;

public class DistributeStretchyView extends LinearLayout {

    /**
     * Width for the rows in pixels; it stays 0 until setWidth or the first onLayout sets it, and
     * layoutItems builds no rows while it is not positive.
     */
    private int viewWidth;
    private int itemSpacing;
    private List<String> data;
    private int textSize = 10;
    private int horizontalPadding;
    private int itemHeight;
    private int textColor;
    private int moreIconSize;
    private LinearLayout.LayoutParams itemParams;
    private Context context;
    /**
     * Full height of all rows, recomputed by each layoutItems; the toggle compares the current
     * height against it.
     */
    private int expandedHeight = 0;
    private Paint textPaint;

    public DistributeStretchyView(Context context) {
        super(context);
        init(context);
    }

    public DistributeStretchyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DistributeStretchyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化 item 默认 参数
     */
    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // These dp values become pixels through the app density, truncated by the cast: with
        // density 2, itemSpacing is 4 px, horizontalPadding 8 px and itemHeight 32 px.
        itemSpacing = (int) (2 * LejuApplication.density);
        horizontalPadding = (int) (4 * LejuApplication.density);
        itemHeight = (int) (16 * LejuApplication.density);
        moreIconSize = (int) (16 * LejuApplication.density);
        textColor = getResources().getColor(R.color.color_888888);
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight);
        itemParams.leftMargin = itemSpacing;
        textPaint = new Paint();
        // The paint uses scaledDensity times 10, matching TextView.setTextSize(10) in createItem,
        // which is read as sp, so measured widths agree with the drawn text.
        float textSize = getResources().getDisplayMetrics().scaledDensity * this.textSize;
        textPaint.setTextSize(textSize);
    }

    private int measureTextWidth(String text) {
        float size = textPaint.measureText(text);
        return (int) (size + 0.5f);
    }

    private View getMore() {
        final ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.ic_down_xs);
        int padding = (int) (0.5f + LejuApplication.density * 1);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(moreIconSize, moreIconSize));
        imageView.setPadding(padding, padding, padding, padding);
        // A height still at WRAP_CONTENT is first replaced by the measured height so the
        // comparisons below work in pixels; a height equal to neither moreIconSize nor
        // expandedHeight is left unchanged.
        imageView.setOnClickListener((View v) -> {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params.height == LayoutParams.WRAP_CONTENT) {
                params.height = getMeasuredHeight();
            }
            // The collapsed height equals moreIconSize, which matches itemHeight, so a collapsed
            // view shows only the first row with the icon.
            if (params.height == moreIconSize) {
                params.height = expandedHeight;
                imageView.setImageResource(R.mipmap.ic_down_xs);
            } else if (params.height == expandedHeight) {
                params.height = moreIconSize;
                imageView.setImageResource(R.mipmap.ic_down);
            }
            setLayoutParams(params);
        });
        return imageView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.i("onLayout===========================");
        // Only the first layout adopts the width and builds the rows; later layouts keep both, and
        // later data is laid out by setData itself.
        if (viewWidth == 0) {
            viewWidth = r - l;
            layoutItems();
        }
        super.onLayout(changed, l, t, r, b);
    }

    private class MeasuredItem {
        public View view;
        public int width;

        public MeasuredItem(View view, int width) {
            this.view = view;
            this.width = width;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setData(List<String> data) {
        this.data = data;
        layoutItems();
    }

    /**
     * Lets setData lay out items before the first layout pass; without it they are laid out once
     * the first layout gives the width.
     */
    public void setWidth(int width) {
        this.viewWidth = width;
    }

    public void layoutItems() {
        Logger.i("mWidth===========================" + viewWidth);
        // Empty data hides the view; with an unknown width onLayout lays the items out later.
        if (data == null || data.size() == 0) {
            setVisibility(GONE);
        } else if (viewWidth > 0) {
            // New data replaces the rows of the last.
            removeAllViews();
            LinearLayout rowLayout = new LinearLayout(context);
            addView(rowLayout);
            int countOfRows = 0;
            int countGoneView = 0;
            int currentRowWidth = 0;
            int currentRowCount = 0;
            int length = data.size();
            for (int i = 0; i < length; i++) {
                MeasuredItem measuredItem = createItem(data.get(i));
                //view 为空的时候
                if (measuredItem == null) {
                    ++countGoneView;
                    continue;
                }

                //当前可见的 view
                currentRowWidth += measuredItem.width + itemSpacing;
                // Each item is charged its width, which already includes itemSpacing for its left
                // margin, plus itemSpacing again: with density 2 a 40 px label has width 40 + 16 +
                // 4 = 60 and adds 64. The first row reserves room for the icon unless it already
                // holds length - 1 items; from then on, and on later rows, only viewWidth is
                // checked.
                if (countOfRows == 0 && currentRowCount < length - 1) {
                    if (moreIconSize + currentRowWidth <= viewWidth) {
                        ++currentRowCount;
                        rowLayout.addView(measuredItem.view);
                    } else {
                        // A zero-width spacer with weight 1 takes the leftover space, so the icon
                        // sits at the right end of the first row.
                        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(0, 1, 1f);

                        rowLayout.addView(new View(context), spaceParams);
                        rowLayout.addView(getMore());

                        ++countOfRows;
                        currentRowWidth = measuredItem.width;

                        rowLayout = new LinearLayout(context);
                        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        rowParams.topMargin = itemSpacing;
                        addView(rowLayout, rowParams);
                        rowLayout.addView(measuredItem.view);
                        currentRowCount = 1;
                    }
                } else {
                    // Later rows get no icon; an item that does not fit starts a new row with a
                    // top margin of itemSpacing, and the row width restarts from its width alone.
                    if (currentRowWidth <= viewWidth) {
                        ++currentRowCount;
                        rowLayout.addView(measuredItem.view);
                    } else {
                        ++countOfRows;
                        currentRowWidth = measuredItem.width;

                        rowLayout = new LinearLayout(context);
                        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        rowParams.topMargin = itemSpacing;
                        addView(rowLayout, rowParams);
                        rowLayout.addView(measuredItem.view);
                        currentRowCount = 1;
                    }
                }
            }

            //是否隐藏
            if (countGoneView == length) {
                // Hidden only when every string was null or empty, because createItem makes no
                // view for those.
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }
            // One itemHeight plus itemHeight and itemSpacing per extra row: with itemHeight 32,
            // itemSpacing 4 and two wraps, 32 + 36 * 2 = 104.
            expandedHeight = itemHeight + (itemHeight + itemSpacing) * countOfRows;
        }

    }

    private MeasuredItem createItem(String text) {
        // Null or empty text gives no item, and layoutItems counts it as gone.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setLayoutParams(itemParams);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);

        linearLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        linearLayout.addView(textView);

        // Text width plus padding on both sides plus the left margin that itemParams sets.
        int itemWidth = measureTextWidth(text) + horizontalPadding * 2 + itemSpacing;

        return new MeasuredItem(linearLayout, itemWidth);
    }
}
