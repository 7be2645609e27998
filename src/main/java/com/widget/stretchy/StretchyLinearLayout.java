/*
 * Builds a vertical, centred list from caller views in which only the first showCount views stay
 * visible. The rest are attached but GONE, behind a "more"/"less" toggle at the bottom. Each
 * setContent variant clears the layout, adds the views with its own separator style, collects the
 * hidden views and their separators in foldedViews, and sets moreState. The toggle then flips
 * moreState and the visibility of everything in foldedViews together.
 */
package com.widget.stretchy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;
import com.widget.MoreTextView;

import java.util.ArrayList;
import java.util.List;

public class StretchyLinearLayout extends LinearLayout {
    /**
     * 0 when everything fits and no toggle exists, 1 while the extra views are hidden, 2 while
     * they are shown.
     */
    private int moreState = 0; // 0 Gone 1 more 2less
    private Context context;
    private List<View> foldedViews = new ArrayList<>();
    /**
     * Half a dp rounded to whole pixels: density 3 gives (int)(1.5 + 0.5) = 2 px, and density 2
     * gives 1 px. Views added directly with this shared instance all take the margins later set on
     * it.
     */
    private LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (0.5f * LejuApplication.density + 0.5));
    private LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (0.5f * LejuApplication.density + 0.5));

    private int bgColor;
    private int lineColor;

    public StretchyLinearLayout(Context context) {
        super(context);
        init(context);

    }

    public StretchyLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public StretchyLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
    }

    /**
     * Builds a full-width strip in bgColor holding a lineColor line, inset by the margins of
     * dividerParams, so the inset gap shows bgColor. The strip is returned so a folded strip can
     * be hidden together with its item.
     */
    private View addLine() {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(bgColor);
        View view = new View(context);
        view.setBackgroundColor(lineColor);
        frameLayout.addView(view, dividerParams);
        addView(frameLayout, lineParams);
        return frameLayout;
    }

    /**
     * Inset separator whose margins are whatever was last set on dividerParams.
     */
    private View addDivider() {
        View divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(R.color.line));
        addView(divider, dividerParams);
        return divider;
    }

    /**
     * Full-width separator for the top and bottom edges of the list built by setContentWithLine.
     */
    private View addLastDivider() {
        View divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(R.color.line));
        addView(divider, lineParams);
        return divider;
    }


    /**
     * Invalid input returns before removeAllViews, so the old content stays. Example: 5 views with
     * showCount 3 show views 0–2, hide views 3 and 4, and add the toggle. With showCount 7, the
     * count is clamped to 5, moreState becomes 0 and a spacer replaces the toggle.
     */
    public final void setContent(List<View> views, int showCount, String more, String less) {
        if (showCount <= 0 || views == null) return;
        int count = views.size();
        if (count == 0) return;
        removeAllViews();
        foldedViews.clear();

        if (showCount >= count) {
            showCount = count;
            moreState = 0;
        } else {
            moreState = 1;
        }


        for (int i = 0; i < showCount; i++) {
            View view = views.get(i);
            addView(view);
        }

        if (showCount < count) {
            for (int i = showCount; i < count; i++) {
                View view = views.get(i);
                addView(view);
                // Folded views are attached but hidden, so the toggle only changes visibility and
                // the order is kept.
                view.setVisibility(View.GONE);
                foldedViews.add(view);
            }
            addMoreText(more, less);
        } else {
            addTailSpacer();
        }
    }

    /**
     * The colors are stored before addLine runs because addLine reads them. Example: 4 views with
     * showCount 2 give view0, line, view1, then a hidden line, view2, a hidden line, view3 and the
     * toggle. No spacer is added when everything fits.
     */
    public final void setContentBg(List<View> views, int showCount, int bgColor, int lineColor, String more, String less) {
        if (showCount <= 0 || views == null) return;
        int count = views.size();
        if (count == 0) return;
        removeAllViews();
        foldedViews.clear();
        int padding = (int) (getResources().getDisplayMetrics().density * 15);
        setPadding(padding, 0, padding, 0);

        this.bgColor = bgColor;
        this.lineColor = lineColor;
        if (showCount >= count) {
            showCount = count;
            moreState = 0;
        } else {
            moreState = 1;
        }

        dividerParams.leftMargin = padding;
        dividerParams.rightMargin = padding;

        for (int i = 0; i < showCount; i++) {
            View view = views.get(i);
            addView(view);
            // Lines go only between visible items; each folded item's leading line is added with
            // it below, so both toggle together.
            if (i < showCount - 1) {
                addLine();
            }
        }

        if (showCount < count) {
            for (int i = showCount; i < count; i++) {
                View divider = addLine();
                divider.setVisibility(View.GONE);
                foldedViews.add(divider);

                View view = views.get(i);
                addView(view);
                view.setVisibility(View.GONE);
                foldedViews.add(view);
            }
            addMoreText(more, less);
        }
    }

    /**
     * Adds a top edge line and inset base_padding dividers between items. Only when items are
     * folded does it add a bottom edge line before the toggle.
     */
    public final void setContentWithLine(List<View> views, int showCount, String more, String less) {
        if (showCount <= 0 || views == null) return;
        int count = views.size();
        if (count == 0) return;
        removeAllViews();
        foldedViews.clear();

        if (showCount >= count) {
            showCount = count;
            moreState = 0;
        } else {
            moreState = 1;
        }


        dividerParams.leftMargin = (int) getResources().getDimension(R.dimen.base_padding);
        dividerParams.rightMargin = dividerParams.leftMargin;

        addLastDivider();

        for (int i = 0; i < showCount; i++) {
            View view = views.get(i);
            addView(view);
            if (i < showCount - 1) {
                addDivider();
            }
        }

        if (showCount < count) {
            for (int i = showCount; i < count; i++) {
                View divider = addDivider();
                divider.setVisibility(View.GONE);
                foldedViews.add(divider);

                View view = views.get(i);
                addView(view);
                view.setVisibility(View.GONE);
                foldedViews.add(view);
            }
            addLastDivider();
            addMoreText(more, less);
        }
    }


    private MoreTextView.OnMoreClickListener onMoreClickListener;

    public void setOnMoreClickListener(MoreTextView.OnMoreClickListener l) {
        onMoreClickListener = l;
    }

    /**
     * Clicking while expanded (state 2) notifies onMoreClickListener and collapses to state 1. In
     * any other state a click expands to state 2 without notifying. The toggle is 100 × 45 dp.
     */
    private void addMoreText(String more, String less) {
        MoreTextView moreTextView = new MoreTextView(context);
        moreTextView.setText(more, less);
        LayoutParams params = new LayoutParams(
                (int) (100 * getResources().getDisplayMetrics().density)
                , (int) (45 * getResources().getDisplayMetrics().density)
        );
        addView(moreTextView, params);
        moreTextView.setOnMoreClickListener(() -> {
            if (moreState == 2) {
                if (onMoreClickListener != null) {
                    onMoreClickListener.onMoreClick();
                }
                moreState = 1;
                setFoldedVisibility(GONE);
                return;
            }
            moreState = 2;
            setFoldedVisibility(VISIBLE);
        });
    }

    /**
     * A 1 px wide, base_padding tall gap used as bottom spacing when setContent shows no toggle.
     */
    public void addTailSpacer() {
        View view = new View(context);
        LayoutParams params = new LayoutParams(1, (int) getResources().getDimension(R.dimen.base_padding));
        addView(view, params);
    }

    private void setFoldedVisibility(int visibility) {
        for (View view : foldedViews) {
            view.setVisibility(visibility);
        }
    }

}
