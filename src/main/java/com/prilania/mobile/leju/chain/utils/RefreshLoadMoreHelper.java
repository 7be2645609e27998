/*
 * Drives a load-more footer for lists: one inflated layout with a status text, an animated GIF
 * progress image and a clickable error text. It switches between pull-to-load, release-to-load,
 * loading and no-more-data states. Each public setter changes the label and the state field, then
 * one private show method picks which child views are visible and sets hasMore. Built from a
 * ListView, the helper can attach the footer itself through addFooterView; built from a Context,
 * the caller takes the view from getFooterView and places it.
 */
package com.prilania.mobile.leju.chain.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;

public class RefreshLoadMoreHelper {
    private TextView mTvLoadingMore;
    private ImageView mIvProgress;
    private TextView mTvLoadError;
    private View mLoadMoreLayout;

    /**
     * Starts as pull-to-load; only the setters, addFooterView and getFooterView change it.
     */
    private int state = STATE_PULL2LOAD;
    public static final int STATE_PULL2LOAD = 0;
    public static final int STATE_RELEASE2LOAD = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_NO_MORE = 3;

    public RefreshLoadMoreHelper(Context context) {
        mLoadMoreLayout = LayoutInflater.from(context).inflate(R.layout.comm_loadmore, null);
        mTvLoadingMore = mLoadMoreLayout.findViewById(R.id.tv_loading_more);
        mIvProgress = mLoadMoreLayout.findViewById(R.id.iv_loading_more_progress);
        mTvLoadError = mLoadMoreLayout.findViewById(R.id.tv_load_error);
        // Glide starts the loading GIF in the progress image once here; after that the show
        // methods only toggle its visibility.
        Glide.with(context).asGif().load(Integer.valueOf(R.drawable.loading)).diskCacheStrategy(DiskCacheStrategy.ALL).into(mIvProgress);
    }

    /**
     * Null when the helper is built from a Context; addFooterView then updates the footer's state
     * but attaches nothing.
     */
    private ListView mListView;

    public RefreshLoadMoreHelper(ListView listView) {
        mLoadMoreLayout = LayoutInflater.from(listView.getContext()).inflate(R.layout.comm_loadmore, null);
        mTvLoadingMore = mLoadMoreLayout.findViewById(R.id.tv_loading_more);
        mIvProgress = mLoadMoreLayout.findViewById(R.id.iv_loading_more_progress);
        mTvLoadError = mLoadMoreLayout.findViewById(R.id.tv_load_error);
        mListView = listView;
        Glide.with(listView.getContext()).asGif().load(Integer.valueOf(R.drawable.loading)).diskCacheStrategy(DiskCacheStrategy.ALL).into(mIvProgress);
    }

    public void addFooterView() {
        mTvLoadingMore.setText(R.string.pulling_load_more);
        state = STATE_LOADING;
        showLoadingMoreView();
        if (mListView == null) {
            return;
        }
        mLoadMoreLayout.setVisibility(View.VISIBLE);
        // Removing the footer before adding it keeps repeated calls from attaching it twice, and
        // the false flag makes the footer row not selectable.
        mListView.removeFooterView(mLoadMoreLayout);
        mListView.addFooterView(mLoadMoreLayout, null, false);
    }

    public View getFooterView() {
        mTvLoadingMore.setText(R.string.pull_load_more);
        state = STATE_PULL2LOAD;
        showLoadMoreView();
        // The footer is given the screen width stored in LejuApplication and a wrap-content
        // height.
        mLoadMoreLayout.setLayoutParams(new ViewGroup.LayoutParams(LejuApplication.screenWidthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        return mLoadMoreLayout;
    }

    public int getState() {
        return state;
    }

    /**
     * True until the no-more-data view is shown. The pull, release and loading views set it back
     * to true, and the error view leaves it unchanged.
     */
    private boolean hasMore = true;

    public boolean hasMore() {
        return hasMore;
    }

    public void removeFooterView() {
        // The footer stays attached to the list, if any, and is only hidden.
        mLoadMoreLayout.setVisibility(View.GONE);
    }

    public void setBackgroundColor(int color) {
        mLoadMoreLayout.setBackgroundColor(color);
    }

    public void setFooterViewHasNoMoreData() {
        // Made visible again here because removeFooterView may have hidden it.
        mLoadMoreLayout.setVisibility(View.VISIBLE);
        mTvLoadingMore.setText(R.string.no_more_data);
        state = STATE_NO_MORE;
        showNoMoreDataView();
    }

    public void setFooterViewLoadingError() {
        // Only swaps the visible children. The state field and hasMore keep their previous values,
        // so getState still reports the state from before the error.
        showLoadErrorView();
    }

    public void setFooterViewPull2Load() {
        mTvLoadingMore.setText(R.string.pull_load_more);
        state = STATE_PULL2LOAD;
        showLoadMoreView();
    }

    public void setFooterViewRelease2Load() {
        mTvLoadingMore.setText(R.string.release_load_more);
        state = STATE_RELEASE2LOAD;
        showLoadMoreView();
    }

    public void setFooterViewStartLoading() {
        mLoadMoreLayout.setVisibility(View.VISIBLE);
        mTvLoadingMore.setText(R.string.pulling_load_more);
        state = STATE_LOADING;
        showLoadingMoreView();
    }

    public void setOnErrorClickListener(View.OnClickListener listener) {
        // Only the error text gets this listener, and that text is visible only after
        // setFooterViewLoadingError until another state is set.
        mTvLoadError.setOnClickListener(listener);
    }

    private void showLoadErrorView() {
        mTvLoadingMore.setVisibility(View.GONE);
        mIvProgress.setVisibility(View.GONE);
        mTvLoadError.setVisibility(View.VISIBLE);
    }

    private void showLoadMoreView() {
        mTvLoadingMore.setVisibility(View.VISIBLE);
        mIvProgress.setVisibility(View.GONE);
        mTvLoadError.setVisibility(View.GONE);
        hasMore = true;
    }

    private void showLoadingMoreView() {
        mTvLoadingMore.setVisibility(View.VISIBLE);
        mIvProgress.setVisibility(View.VISIBLE);
        mTvLoadError.setVisibility(View.GONE);
        hasMore = true;
    }

    private void showNoMoreDataView() {
        mTvLoadingMore.setVisibility(View.VISIBLE);
        mIvProgress.setVisibility(View.GONE);
        mTvLoadError.setVisibility(View.GONE);
        hasMore = false;
    }

    public void showFooterView() {
        // Shows the footer without touching its state or its children.
        mLoadMoreLayout.setVisibility(View.VISIBLE);
    }
}
