/*
 * Links the activity's body field to the R.id.body view in source, and clears it on unbind. unbind
 * works once only: it nulls target first, so a second call throws IllegalStateException.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;

public class AddCompanyHonorActivity_ViewBinding implements Unbinder {
  private AddCompanyHonorActivity target;

  @UiThread
  public AddCompanyHonorActivity_ViewBinding(AddCompanyHonorActivity target, View source) {
    this.target = target;

    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCompanyHonorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.body = null;
  }
}
