/*
 * Switches a LoadLayout between loading, empty and error overlays for a ListView, based on whether
 * the list's adapter has items. The loading and error overlays appear only while the adapter is
 * null or empty, so reloading a filled list keeps its rows visible. setEmptyData either shows the
 * empty state or hides every overlay.
 */
package com.prilania.mobile.leju.chain.utils;

import android.view.View;
import android.widget.ListView;

import com.widget.LoadLayout;

public class ListViewLoadingHelper {
    private LoadLayout mLoadLayout;
    private ListView mListView;

    public ListViewLoadingHelper(LoadLayout loadLayout, ListView listView) {
        mLoadLayout = loadLayout;
        mListView = listView;
    }

    private boolean isAdapterEmpty() {
        // A missing adapter counts as empty, so the overlays also work before an adapter is
        // attached.
        return mListView.getAdapter() == null || mListView.getAdapter().isEmpty();
    }

    public void removeEmptyView() {
        mLoadLayout.hideAll();
    }

    public void setEmptyData() {
        if (isAdapterEmpty()) {
            mLoadLayout.showEmpty();
        } else {
            removeEmptyView();
        }
    }

    public void setLoadFailed(String message) {
        if (isAdapterEmpty()) {
            mLoadLayout.showErrorMessage(message);
        }
    }

    public void setLoading() {
        if (isAdapterEmpty()) {
            mLoadLayout.showLoading();
        }
    }

    public void setErrorClickListener(View.OnClickListener onClickListener) {
        mLoadLayout.setErrorClickListener(onClickListener);
    }
}
