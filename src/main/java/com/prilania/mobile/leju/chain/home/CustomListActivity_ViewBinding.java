/*
 * Wires CustomListActivity's bound fields to views found in a given root view, and clears them
 * again on unbind. The constructor fills body, remind, list_view, time, own, mRefreshLayout,
 * searchView and view_empty; unbind nulls the same fields and can be called only once.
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

public class CustomListActivity_ViewBinding implements Unbinder {
    private CustomListActivity target;

    @UiThread
    public CustomListActivity_ViewBinding(CustomListActivity target, View source) {
        // The target is kept so unbind can clear the same fields later.
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view has the wrong type,
        // so the activity never sees a null required view.
        target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'",
                FrameLayout.class);
        target.remind = Utils.findRequiredView(source, R.id.remind, "field 'remind'");
        target.list_view = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'list_view'",
                ListView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'",
                TextView.class);
        target.own = Utils.findRequiredViewAsType(source, R.id.own, "field 'own'",
                TextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'",
                SmartRefreshLayout.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'",
                SearchView1.class);
        target.view_empty = Utils.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomListActivity target = this.target;
        // A second unbind fails here because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first makes any later unbind hit the check above.
        this.target = null;

        target.body = null;
        target.remind = null;
        target.list_view = null;
        target.time = null;
        target.own = null;
        target.mRefreshLayout = null;
        target.searchView = null;
        target.view_empty = null;
    }
}
