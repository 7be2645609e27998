/*
 * Shows text with a toggle that caps it at 8 lines once it runs past that. setContent lays the
 * text out with no limit and sets pendingLayout. The next onLayout reads the real line count and,
 * above 8, caps the text and shows the toggle. Each toggle click sets pendingLayout again, and
 * onLayout switches between capped and full text according to moreState.
 */
package com.widget.stretchy;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;
import com.widget.MoreTextView;

/**
 * TextView 展开收起
 */
public class StretchyTextView extends LinearLayout {
    private TextView contentView;
    private MoreTextView moreView;
    private View divider;
    private CharSequence content;
    boolean pendingLayout = false;
    private int lineCount;
    /**
     * 1 means collapsed to 8 lines and 2 means all lines are shown, which is the state setContent
     * sets because its text starts uncapped. 0 means the text has 8 lines or fewer.
     */
    private int moreState = 0;// 0 other 1 show more 2 show less
    private MoreTextView.OnMoreClickListener onMoreClickListener;
    /**
     * The line count is read only on the first layout after setContent, while the text has no
     * limit. Later passes reuse it because a capped TextView would report the capped count.
     */
    private boolean lineCountPending = false;

    public StretchyTextView(Context context) {
        super(context);
        init(context);

    }

    public StretchyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public StretchyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        int padding = (int) getResources().getDimension(R.dimen.base_padding);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = padding;
        lp.rightMargin = padding;
        lp.bottomMargin = padding;

        contentView = new TextView(context);
        moreView = new MoreTextView(context);
        divider = new View(context);

        addView(contentView, lp);
        // The divider height is the density truncated to whole pixels, e.g. 2.75 gives 2 px.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, (int) LejuApplication.density));
        LayoutParams buttonLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.more_height));
        buttonLayout.gravity = Gravity.CENTER;
        addView(moreView, buttonLayout);
        divider.setBackgroundColor(context.getColor(R.color.divider));
        moreView.setPadding(padding, 0, padding, 0);
        moreView.setGravity(Gravity.CENTER);
        contentView.setTextSize(16);
        contentView.setTextColor(context.getColor(R.color.detail));
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        contentView.setLineSpacing(LejuApplication.density * 6, 1);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        moreView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        // Notifies the listener only when collapsing from the expanded state; the state switch
        // itself happens in onLayout.
        moreView.setOnMoreClickListener(() -> {
            if (moreState == 2 && onMoreClickListener != null) {
                onMoreClickListener.onMoreClick();
            }
            pendingLayout = true;
            requestLayout();
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Skipped while content is empty, which leaves pendingLayout set until a pass with text.
        // Clearing the flag first keeps the re-layout that setMaxLines requests from toggling
        // again.
        if (pendingLayout && (!TextUtils.isEmpty(content))) {
            pendingLayout = !pendingLayout;
            if (lineCountPending) {
                lineCountPending = false;
                lineCount = contentView.getLineCount();
            }
            // Example: 12 lines with moreState 2 after setContent are capped at 8, the toggle is
            // shown and the state becomes 1. A click then shows all 12 lines and sets state 2.
            if (lineCount <= 8) {
                moreState = 0;
                moreView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
                if (moreState == 2) {
                    moreView.setVisibility(View.VISIBLE);
                    contentView.setMaxLines(8);
                    moreState = 1;
                } else if (moreState == 1) {
                    moreView.setVisibility(View.VISIBLE);
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    moreState = 2;
                }
            }
        }
    }

    /**
     * moreState 2 marks the uncapped text as expanded, so the first layout collapses it if it
     * exceeds 8 lines.
     */
    public final void setContent(CharSequence content) {
        this.content = content;
        contentView.setText(content, TextView.BufferType.NORMAL);
        contentView.setMaxLines(Integer.MAX_VALUE);
        pendingLayout = true;
        lineCountPending = true;
        lineCount = 0;
        requestLayout();
        moreState = 2;
    }

    public void setMoreText(String more, String less) {
        moreView.setText(more, less);
    }

    public void setOnMoreClickListener(MoreTextView.OnMoreClickListener l) {
        onMoreClickListener = l;
    }
}
