/*
 * Binds DataPromotionFragment's pager and indicator container from the inflated view, and clears
 * both fields again on unbind.
 */
package com.prilania.mobile.leju.chain.data;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;

public class DataPromotionFragment_ViewBinding implements Unbinder {
  private DataPromotionFragment target;

  @UiThread
  public DataPromotionFragment_ViewBinding(DataPromotionFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, quoting
    // the field name in the error.
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.indicator_container = Utils.findRequiredViewAsType(source, R.id.indicator_container, "field 'indicator_container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataPromotionFragment target = this.target;
    // Calling unbind a second time is treated as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
    target.indicator_container = null;
  }
}
