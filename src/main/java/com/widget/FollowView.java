/*
 * Shows a follow button for one company as three stacked layers: the unfollowed look, the followed
 * look, and a spinner drawn over both while a request runs. setData reads the company's follow
 * state, shows the matching layer and registers the view with FollowStateRegistry; detaching
 * unregisters it. A click, debounced to 500 ms and ignored while loading, sends addFollow when the
 * state is 0 and unFollow otherwise. Success flips the state, writes it back to the CompanyBean
 * and tells the OnFollowStateListener, while failure only toasts the server message.
 */
package com.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.mine.api.MineApi;
import com.prilania.mobile.leju.chain.mine.bean.CompanyBean;
import com.prilania.mobile.leju.chain.utils.ToastUtils;
import com.fenvenix.http.log.Logger;

import io.reactivex.disposables.Disposable;

public class FollowView extends FrameLayout {
    public FollowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private LinearLayout followedLayout;
    private LinearLayout unfollowedLayout;
    private FrameLayout loadingLayout;
    private View icon;
    private Context context;
    private long lastClickTime = 0;
    private void init(Context context) {
        this.context = context;
        float d = context.getResources().getDisplayMetrics().density;
        // One MATCH_PARENT params object is shared by all three layers, so they overlap exactly.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        followedLayout = new LinearLayout(context);
        // Starts with only the unfollowed layer visible; applyFollowState swaps the two.
        followedLayout.setVisibility(GONE);
        followedLayout.setBackgroundResource(R.drawable.bg_follow_checked);
        unfollowedLayout = new LinearLayout(context);
        unfollowedLayout.setBackgroundResource(R.drawable.bg_follow_uncheck);
        followedLayout.setGravity(Gravity.CENTER);
        unfollowedLayout.setGravity(Gravity.CENTER);
        addView(followedLayout, layoutParams);
        addView(unfollowedLayout, layoutParams);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (14 * d), (int) (14 * d));
        params.rightMargin = (int)(2 * d);
        icon = new View(context);
        icon.setBackgroundResource(R.mipmap.ic_plus);
        unfollowedLayout.addView(icon, params);
        TextView textView = new TextView(context);
        textView.setTextSize(12);
        textView.setTextColor(context.getColor(R.color.greenTextColor));
        textView.setText(R.string.focus_attention);
        unfollowedLayout.addView(textView);
        params = new LinearLayout.LayoutParams((int) (16 * d), (int) (16 * d));
        params.rightMargin = (int)(2 * d);
        View view = new View(context);
        view.setBackgroundResource(R.mipmap.ic_start);
        followedLayout.addView(view, params);
        textView = new TextView(context);
        textView.setTextSize(12);
        textView.setTextColor(context.getColor(R.color.descColor));
        textView.setText(R.string.str_followed);
        followedLayout.addView(textView);
        loadingLayout = new FrameLayout(context);
        loadingLayout.setVisibility(GONE);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_rotate));
        LayoutParams params1 = new LayoutParams((int) (18 * d), (int) (18 * d));
        params1.gravity = Gravity.CENTER;
        loadingLayout.addView(progressBar, params1);
        // Added last so the spinner layer draws above both state layers.
        addView(loadingLayout, layoutParams);
        setOnClickListener(v->{
            // For example, clicks at 0 ms and 300 ms trigger one request, and a click at 600 ms
            // triggers another unless the spinner is still showing.
            if(System.currentTimeMillis() - lastClickTime >= 500 && loadingLayout.getVisibility() != VISIBLE) {
                lastClickTime = System.currentTimeMillis();
                getFollowedData();
            }
        });
    }

    /**
     * 0 means not followed; applyFollowState treats any other value as followed.
     */
    private int followState;
    private MineApi followApi;
    private Disposable request;
    public void getFollowedData() {
        // Does nothing until setData has supplied a company id.
        if(TextUtils.isEmpty(companyId)) return;
        // The API client is created on first use and reused afterwards.
        if(followApi == null) followApi = ApiClient.createApi(MineApi.class);
        loadingLayout.setVisibility(VISIBLE);
        if(request != null && request.isDisposed()) request.dispose();
        if(followState == 0) {
            ApiClient.execute(followApi.addFollow(companyId), b->{
                loadingLayout.setVisibility(GONE);
                // applyFollowState also updates company.if_follow, so the bean matches the view.
                applyFollowState(1);
                ToastUtils.getInstance().showToast(context, "关注成功");
                if(stateListener != null) stateListener.onStateChanged(1);
            }, (code, msg) -> {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                loadingLayout.setVisibility(GONE);
            }, null, request -> this.request = request, null);
        }
        else {
            ApiClient.execute(followApi.unFollow(companyId), b->{
                loadingLayout.setVisibility(GONE);
                applyFollowState(0);
                ToastUtils.getInstance().showToast(context, "取消关注成功");
                if(stateListener != null) stateListener.onStateChanged(0);
            }, (code, msg) ->{
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                loadingLayout.setVisibility(GONE);
            }, null, request -> this.request = request, null);
        }
    }

    private String companyId;
    private CompanyBean company;
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FollowStateRegistry.getInstance().unregister(companyId, this);
        Logger.e("onDetachedFromWindow: " + companyId);
    }

    /**
     * A null company is ignored and the previous state stays. Each call registers the view under
     * the new id.
     */
    public void setData(CompanyBean company) {
        if(company == null) return;
        followState = company.if_follow;
        this.companyId = company.company_id;
        this.company = company;
        applyFollowState(followState);
        FollowStateRegistry.getInstance().register(companyId, this);
        Logger.e("setData: " + companyId + " state: " + followState);
    }

    private OnFollowStateListener stateListener;
    public void setOnStateChangeListener(OnFollowStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Swaps the unfollowed background and shrinks the plus icon to 12 * density by editing its
     * existing layout params in place.
     */
    public void setPreviewBackground() {
        unfollowedLayout.setBackgroundResource(R.drawable.bg_follow_uncheck2);
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        layoutParams.width = (int) (12 * LejuApplication.density);
        layoutParams.height = (int) (12 * LejuApplication.density);
    }

    public interface OnFollowStateListener {
        void onStateChanged(int state);
    }

    public FollowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FollowView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * 0 shows the unfollowed layer and any other value shows the followed layer.
     */
    public void applyFollowState(int followState) {
        this.followState = followState;
        if(followState == 0) {
            unfollowedLayout.setVisibility(VISIBLE);
            followedLayout.setVisibility(GONE);
        }
        else {
            unfollowedLayout.setVisibility(GONE);
            followedLayout.setVisibility(VISIBLE);
        }
        if(company != null) company.if_follow = followState;
    }
}
