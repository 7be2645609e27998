/*
 * Connects the layout's views to PromotionListActivity's fields. The constructor looks up each id
 * under the source view, checking the type where one is given, and unbind sets the same eight
 * fields back to null. Every lookup is a required one, so a layout missing any of these ids fails
 * when binding rather than later.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.widget.SearchView1;

public class PromotionListActivity_ViewBinding implements Unbinder {
    /**
     * Held from construction until unbind and cleared there.
     */
    private PromotionListActivity target;

    @UiThread
    public PromotionListActivity_ViewBinding(PromotionListActivity target, View source) {
        this.target = target;

        target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", FrameLayout.class);
        target.list_view = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'list_view'", ListView.class);
        target.to_understand = Utils.findRequiredView(source, R.id.to_understand, "field 'to_understand'");
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.rule_title = Utils.findRequiredViewAsType(source, R.id.rule_title, "field 'rule_title'", TextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView1.class);
        target.view_empty = Utils.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PromotionListActivity target = this.target;
        if (target == null) {
            // A second unbind throws, because the first call has already cleared target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.body = null;
        target.list_view = null;
        target.to_understand = null;
        target.time = null;
        target.rule_title = null;
        target.mRefreshLayout = null;
        target.searchView = null;
        target.view_empty = null;
    }
}
