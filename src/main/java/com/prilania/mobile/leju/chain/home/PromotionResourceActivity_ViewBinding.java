/*
 * Binds sl_body, body and bottomTip of PromotionResourceActivity by resource id and nulls them
 * again in unbind. sl_body is bound as a plain View, while the other two are checked as
 * LinearLayout and ImageView; a second unbind throws IllegalStateException.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PromotionResourceActivity_ViewBinding implements Unbinder {
  private PromotionResourceActivity target;

  @UiThread
  public PromotionResourceActivity_ViewBinding(PromotionResourceActivity target, View source) {
    this.target = target;

    target.sl_body = Utils.findRequiredView(source, 2131297016, "field 'sl_body'");
    target.body = Utils.findRequiredViewAsType(source, 2131296383, "field 'body'", LinearLayout.class);
    target.bottomTip = Utils.findRequiredViewAsType(source, 2131296680, "field 'bottomTip'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionResourceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind fail the null check above.
    this.target = null;

    target.sl_body = null;
    target.body = null;
    target.bottomTip = null;
  }
}
