/*
 * A follow toggle: a centred text label fills the frame, and a click flips followState between 0
 * and 1, restyles label and background, and reports the new state. setFollowState sets the look
 * from outside without notifying the listener, so a state can be applied without a callback.
 */
package com.prilania.mobile.leju.chain.article.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilania.mobile.leju.chain.R;

public class RelatedPersonView extends FrameLayout {
    private Context context;
    private TextView label;
    private int followState;
    private OnFollowChangeListener clickListener;

    public RelatedPersonView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RelatedPersonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RelatedPersonView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context cxt) {
        this.context = cxt;
        int dp = (int) cxt.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(13f);
        label.setTextColor(cxt.getColor(R.color.color_333333));
        label.setText(R.string.btn_follow);
        // Starts with the follow text and colour but no background; the backgrounds are only set
        // by setFollowState.
        addView(label, layoutParams);
        FrameLayout.LayoutParams flayoutp = new FrameLayout.LayoutParams(dp * 18, dp * 18);
        flayoutp.gravity = Gravity.CENTER;

        setOnClickListener(v -> {
            setFollowedData();
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Any non-zero state, not only 1, is turned into 0; the listener is told afterwards and
     * receives the updated value.
     */
    public void setFollowedData() {
        if (followState == 0) {
            setFollowState(1);
        } else {
            setFollowState(0);
        }
        if (clickListener != null) {
            clickListener.onFollowChanged(followState);
        }
    }

    /**
     * One listener at a time; a later call replaces it, and null stops the reports.
     */
    public void setOnItemClickListener(OnFollowChangeListener l) {
        this.clickListener = l;
    }

    /**
     * Only 0 shows the follow look; every other value shows followed, but the raw value is stored,
     * so after setFollowState(2) a click sets 0.
     */
    public void setFollowState(int state) {
        this.followState = state;
        if (state == 0) {
            label.setText(R.string.btn_follow);
            setBackgroundResource(R.drawable.bg_follow_defaule_shape);
            label.setTextColor(context.getColor(R.color.color_333333));
        } else {
            label.setText(R.string.btn_followed);
            setBackgroundResource(R.drawable.bg_followed_defaule_shape);
            label.setTextColor(context.getColor(R.color.color_999999));
        }
    }

    public interface OnFollowChangeListener {
        void onFollowChanged(int follow);
    }
}
