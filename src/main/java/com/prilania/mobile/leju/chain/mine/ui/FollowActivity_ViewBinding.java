/*
 * Assigns FollowActivity's three bound view fields from a root view by their ids, and sets them
 * back to null on unbind, after which those fields must not be used.
 */
package com.prilania.mobile.leju.chain.mine.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralratra.chat.R;
import com.widget.SearchView1;

public class FollowActivity_ViewBinding implements Unbinder {
    private FollowActivity target;

    /**
     * A missing id or a view of the wrong type makes Utils throw, naming the field.
     */
    @UiThread
    public FollowActivity_ViewBinding(FollowActivity target, View source) {
        this.target = target;

        target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", FrameLayout.class);
        target.list_view = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'list_view'", ListView.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView1.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FollowActivity target = this.target;
        // Unbinding twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.body = null;
        target.list_view = null;
        target.searchView = null;
    }
}
