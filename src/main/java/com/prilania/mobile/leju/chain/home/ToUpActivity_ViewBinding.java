/*
 * Binds the views of ToUpActivity: the constructor looks up each required view in source by id and
 * stores it, cast, in the matching activity field, and unbind sets those same fields back to null.
 * Because unbind also clears target, a second call throws IllegalStateException.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.widget.SearchView1;

public class ToUpActivity_ViewBinding implements Unbinder {
  private ToUpActivity target;

  @UiThread
  public ToUpActivity_ViewBinding(ToUpActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted field name goes into that message.
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", FrameLayout.class);
    target.list_view = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'list_view'", ListView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.own = Utils.findRequiredViewAsType(source, R.id.own, "field 'own'", TextView.class);
    target.remind = Utils.findRequiredView(source, R.id.remind, "field 'remind'");
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView1.class);
    target.view_empty = Utils.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ToUpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks the binding as spent.
    this.target = null;

    target.body = null;
    target.list_view = null;
    target.time = null;
    target.own = null;
    target.remind = null;
    target.mRefreshLayout = null;
    target.searchView = null;
    target.view_empty = null;
  }
}
