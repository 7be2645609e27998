/*
 * Looks up every view that DistributeListActivity binds by its id and assigns it to the matching
 * field of the activity. unbind then sets each of those fields back to null, so the activity no
 * longer holds references to the views. The constructor has to run on the inflated content before
 * the activity touches any of these fields.
 */
package com.prilania.mobile.leju.chain.data;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.widget.DataTable;
import com.widget.DataTableFour;
import com.widget.TimeView;

public class DistributeListActivity_ViewBinding implements Unbinder {
  private DistributeListActivity target;

  @UiThread
  public DistributeListActivity_ViewBinding(DistributeListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is of the wrong class,
    // and the quoted field name appears in that error.
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", LinearLayout.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TimeView.class);
    target.list_view = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'list_view'", ListView.class);
    target.dt_distribute_title = Utils.findRequiredViewAsType(source, R.id.dt_distribute_title, "field 'dt_distribute_title'", DataTable.class);
    target.dt_distribute_title_four = Utils.findRequiredViewAsType(source, R.id.dt_distribute_title_four, "field 'dt_distribute_title_four'", DataTableFour.class);
    // view_empty is declared as a plain View, so findRequiredView is enough and no type check is
    // made.
    target.view_empty = Utils.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DistributeListActivity target = this.target;
    // target is cleared before the fields, so any later unbind call always reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.body = null;
    target.time = null;
    target.list_view = null;
    target.dt_distribute_title = null;
    target.dt_distribute_title_four = null;
    target.view_empty = null;
    target.mRefreshLayout = null;
  }
}
