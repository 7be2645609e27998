/*
 * Connects the draft list activity's loading layout, list and refresh layout to its fields by view
 * id, and clears them again in unbind.
 */
package com.prilania.mobile.leju.chain.article;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.widget.LoadLayout;

public class ArticleDraftListActivity_ViewBinding implements Unbinder {
    private ArticleDraftListActivity target;

    @UiThread
    public ArticleDraftListActivity_ViewBinding(ArticleDraftListActivity target, View source) {
        this.target = target;

        target.loadLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadLayout'", LoadLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ArticleDraftListActivity target = this.target;
        // unbind works once; after target is cleared a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadLayout = null;
        target.listView = null;
        target.mRefreshLayout = null;
    }
}
