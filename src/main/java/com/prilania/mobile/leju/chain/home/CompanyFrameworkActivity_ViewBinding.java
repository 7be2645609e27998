/*
 * Butterknife binder that assigns the R.id.body LinearLayout found in source to the activity's
 * body field, throwing if that view is missing; unbind clears the field.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralratra.chat.R;

public class CompanyFrameworkActivity_ViewBinding implements Unbinder {
  private CompanyFrameworkActivity target;

  @UiThread
  public CompanyFrameworkActivity_ViewBinding(CompanyFrameworkActivity target, View source) {
    this.target = target;

    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyFrameworkActivity target = this.target;
    // Because target is nulled before the field is cleared, a second unbind call fails this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.body = null;
  }
}
