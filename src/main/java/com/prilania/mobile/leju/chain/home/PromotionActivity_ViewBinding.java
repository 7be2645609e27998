/*
 * Binds the promotion screen's body layout and scroll view into the activity's fields, and clears
 * them on unbind. Both lookups are required, so a layout without either id makes binding throw,
 * and calling unbind a second time throws as well.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PromotionActivity_ViewBinding implements Unbinder {
  private PromotionActivity target;

  @UiThread
  public PromotionActivity_ViewBinding(PromotionActivity target, View source) {
    this.target = target;
    target.body = Utils.findRequiredViewAsType(source, 2131296383, "field 'body'", LinearLayout.class);
    target.sl_body = Utils.findRequiredViewAsType(source, 2131297016, "field 'sl_body'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.body = null;
    target.sl_body = null;

  }
}
