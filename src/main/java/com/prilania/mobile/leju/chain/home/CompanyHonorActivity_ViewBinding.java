/*
 * Butterknife binder that assigns the R.id.list ListView found in source to the activity's
 * listView field, throwing if that view is missing; unbind clears the field.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.android.sdk.R;

public class CompanyHonorActivity_ViewBinding implements Unbinder {
  private CompanyHonorActivity target;

  @UiThread
  public CompanyHonorActivity_ViewBinding(CompanyHonorActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyHonorActivity target = this.target;
    // Because target is nulled before the field is cleared, a second unbind call fails this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
