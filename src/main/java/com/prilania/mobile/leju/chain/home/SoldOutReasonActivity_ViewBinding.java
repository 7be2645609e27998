/*
 * Binds the reason screen's single LinearLayout body from the root view and nulls it on unbind; a
 * second unbind throws because the target is already cleared.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvenix.http.R;

public class SoldOutReasonActivity_ViewBinding implements Unbinder {
  private SoldOutReasonActivity target;

  @UiThread
  public SoldOutReasonActivity_ViewBinding(SoldOutReasonActivity target, View source) {
    this.target = target;

    // Fails with the quoted field name if the layout has no such id.
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoldOutReasonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.body = null;
  }
}
