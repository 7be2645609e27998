/*
 * Binds and releases the views of PromotionRecordActivity through ButterKnife's Unbinder contract.
 * The constructor finds each view inside source by its resource id and assigns it to the matching
 * field on the activity. unbind later nulls those same fields so the activity no longer holds view
 * references. The activity must not read these fields before binding, and unbind may run only
 * once.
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

public class PromotionRecordActivity_ViewBinding implements Unbinder {
  private PromotionRecordActivity target;

  @UiThread
  public PromotionRecordActivity_ViewBinding(PromotionRecordActivity target, View source) {
    this.target = target;

    target.body = Utils.findRequiredViewAsType(source, 2131296383, "field 'body'", FrameLayout.class);
    target.list_view = Utils.findRequiredViewAsType(source, 2131296728, "field 'list_view'", ListView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.own = Utils.findRequiredViewAsType(source, 2131296857, "field 'own'", TextView.class);
    // remind and view_empty are bound as plain View, so no narrower type is checked for them.
    target.remind = Utils.findRequiredView(source, 2131296936, "field 'remind'");
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, 2131296931, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, 2131296971, "field 'searchView'", SearchView1.class);
    target.view_empty = Utils.findRequiredView(source, 2131297186, "field 'view_empty'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes a second unbind call fail the check above.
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
