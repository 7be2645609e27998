/*
 * Binds body and pv in the activity by looking them up by id in the source view, and fails if
 * either is absent or has the wrong type. unbind clears both fields and detaches the target, so it
 * may run only once.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.widget.ProgressView1;

public class AppendCompanyInfoActivity_ViewBinding implements Unbinder {
  private AppendCompanyInfoActivity target;

  @UiThread
  public AppendCompanyInfoActivity_ViewBinding(AppendCompanyInfoActivity target, View source) {
    this.target = target;

    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", LinearLayout.class);
    target.pv = Utils.findRequiredViewAsType(source, R.id.pv, "field 'pv'", ProgressView1.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppendCompanyInfoActivity target = this.target;
    // A second unbind finds the target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.body = null;
    target.pv = null;
  }
}
