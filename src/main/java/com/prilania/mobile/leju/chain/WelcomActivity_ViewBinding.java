/*
 * Connects three WelcomActivity view fields to views found by id under a given root view, and
 * clears them again on unbind. findRequiredViewAsType throws when a view is missing or is of
 * another class, so a layout without these ids fails at bind time.
 */
package com.prilania.mobile.leju.chain;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WelcomActivity_ViewBinding implements Unbinder {
  private WelcomActivity target;

  @UiThread
  public WelcomActivity_ViewBinding(WelcomActivity target, View source) {
    this.target = target;

    target.mAdImg = Utils.findRequiredViewAsType(source, 2131297207, "field 'mAdImg'", ImageView.class);
    target.llShowSeconds = Utils.findRequiredViewAsType(source, 2131297208, "field 'llShowSeconds'", LinearLayout.class);
    target.tvSeconds = Utils.findRequiredViewAsType(source, 2131297210, "field 'tvSeconds'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomActivity target = this.target;
    // A second unbind finds target already null and throws, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdImg = null;
    target.llShowSeconds = null;
    target.tvSeconds = null;
  }
}
