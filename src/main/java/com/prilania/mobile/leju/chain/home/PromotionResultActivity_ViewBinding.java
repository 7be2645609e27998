/*
 * Binds the body container of PromotionResultActivity by resource id, checked as a LinearLayout,
 * and nulls it in unbind; calling unbind a second time throws IllegalStateException.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PromotionResultActivity_ViewBinding implements Unbinder {
  private PromotionResultActivity target;

  @UiThread
  public PromotionResultActivity_ViewBinding(PromotionResultActivity target, View source) {
    this.target = target;

    target.body = Utils.findRequiredViewAsType(source, 2131296383, "field 'body'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the field is cleared, so the null check catches any repeat
    // call.
    this.target = null;

    target.body = null;
  }
}
