/*
 * Butter Knife binding for SoldOutApplyActivity: the constructor looks up the required list view
 * by id in the source view and assigns it as a ListView, and unbind() nulls that field, throwing
 * IllegalStateException if the bindings were already cleared.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvenix.http.R;

public class SoldOutApplyActivity_ViewBinding implements Unbinder {
    private SoldOutApplyActivity target;

    @UiThread
    public SoldOutApplyActivity_ViewBinding(SoldOutApplyActivity target, View source) {
        this.target = target;

        target.list_view = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'list_view'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SoldOutApplyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list_view = null;
    }
}
