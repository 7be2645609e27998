/*
 * Fills MyArticleListActivity's three @BindView fields from a view hierarchy and clears them
 * again. The constructor looks up each id in source and casts it to the field's type. unbind nulls
 * both the stored target and those fields, so each binding can be released once only.
 */
package com.prilania.mobile.leju.chain.mine.ui;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.widget.LoadLayout;

public class MyArticleListActivity_ViewBinding implements Unbinder {
  private MyArticleListActivity target;

  @UiThread
  public MyArticleListActivity_ViewBinding(MyArticleListActivity target, View source) {
    this.target = target;

    // The description string names the field so that a missing or mistyped view can be identified
    // in the error that is thrown.
    target.loadLayout = Utils.findRequiredViewAsType(source, R.id.loadLayout, "field 'loadLayout'", LoadLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyArticleListActivity target = this.target;
    // A second unbind finds target already null and throws here, because the reference is cleared
    // on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadLayout = null;
    target.listView = null;
    target.mRefreshLayout = null;
  }
}
