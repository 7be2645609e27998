/*
 * Wires the list screen's views into SoldOutActivity fields from a given root view, then clears
 * them again on unbind. The constructor runs on the UI thread and looks up each id under source.
 * unbind releases the same eleven fields and the target reference, so a second unbind fails.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.widget.SearchView1;
import com.fenvenix.http.R;

public class SoldOutListActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the binding as cleared.
   */
  private SoldOutListActivity target;

  @UiThread
  public SoldOutListActivity_ViewBinding(SoldOutListActivity target, View source) {
    this.target = target;

    // Each required lookup fails with the quoted field name in its message if the layout lacks the
    // id; typed lookups also cast the view to the named class.
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", FrameLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    // remind, not_remind and view_empty stay plain View, so no class check is made for them.
    target.remind = Utils.findRequiredView(source, R.id.remind, "field 'remind'");
    target.not_remind = Utils.findRequiredView(source, R.id.not_remind, "field 'not_remind'");
    target.remind_msg = Utils.findRequiredViewAsType(source, R.id.remind_msg, "field 'remind_msg'", TextView.class);
    target.list_view = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'list_view'", ListView.class);
    target.time = Utils.findRequiredViewAsType(source, butterknife.R.id.time, "field 'time'", TextView.class);
    target.own = Utils.findRequiredViewAsType(source, R.id.own, "field 'own'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView1.class);
    target.view_empty = Utils.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SoldOutListActivity target = this.target;
    // Checked before clearing, so calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the activity drop its view references after teardown.
    target.body = null;
    target.content = null;
    target.remind = null;
    target.not_remind = null;
    target.remind_msg = null;
    target.list_view = null;
    target.time = null;
    target.own = null;
    target.mRefreshLayout = null;
    target.searchView = null;
    target.view_empty = null;
  }
}
