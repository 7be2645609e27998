/*
 * Fills MySystemListActivity's three @BindView fields by looking up each id in source and casting
 * it to the field's type. unbind releases the stored target and nulls the same fields, so a
 * binding can be released only once.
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

public class MySystemListActivity_ViewBinding implements Unbinder {
  private MySystemListActivity target;

  @UiThread
  public MySystemListActivity_ViewBinding(MySystemListActivity target, View source) {
    this.target = target;

    // The description string names the field so that the error raised for a missing or wrong-typed
    // view identifies it.
    target.loadLayout = Utils.findRequiredViewAsType(source, R.id.loadLayout, "field 'loadLayout'", LoadLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySystemListActivity target = this.target;
    // target is nulled just after this check, so any repeated unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadLayout = null;
    target.listView = null;
    target.mRefreshLayout = null;
  }
}
