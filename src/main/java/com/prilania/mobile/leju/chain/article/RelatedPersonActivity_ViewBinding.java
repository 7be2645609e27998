/*
 * ButterKnife binder for RelatedPersonActivity: the constructor looks up the load layout, the
 * refresh layout and the list by id in the root view and stores them in the activity's fields, and
 * unbind clears them again.
 */
package com.prilania.mobile.leju.chain.article;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralratra.chat.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.widget.LoadLayout;

public class RelatedPersonActivity_ViewBinding implements Unbinder {
  private RelatedPersonActivity target;

  @UiThread
  public RelatedPersonActivity_ViewBinding(RelatedPersonActivity target, View source) {
    this.target = target;

    target.loadLayout = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'loadLayout'", LoadLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelatedPersonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadLayout = null;
    target.mRefreshLayout = null;
    target.listView = null;
  }
}
