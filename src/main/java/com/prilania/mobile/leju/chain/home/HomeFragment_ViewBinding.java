/*
 * Binds HomeFragment's two annotated views from the inflated root view and clears them again on
 * unbind.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;

public class HomeFragment_ViewBinding implements Unbinder {

    /**
     * Null once unbind has run, so a second unbind can be detected.
     */
    private HomeFragment target;

    @UiThread
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;
        // Throws, naming the field, if the layout lacks this view.
        target.list_view = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'list_view'", ListView.class);
        target.status_bar_header = Utils.findRequiredView(source, R.id.status_bar_header, "field 'status_bar_header'");
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        // A second unbind throws rather than silently clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list_view = null;
        target.status_bar_header = null;
    }
}
