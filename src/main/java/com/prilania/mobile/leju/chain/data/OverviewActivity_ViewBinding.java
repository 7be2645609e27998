/*
 * Binds and releases the single image field of an OverviewActivity. A missing view, or one that is
 * not an ImageView, throws IllegalStateException during construction.
 */
package com.prilania.mobile.leju.chain.data;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralratra.chat.R;

public class OverviewActivity_ViewBinding implements Unbinder {
  private OverviewActivity target;

  @UiThread
  public OverviewActivity_ViewBinding(OverviewActivity target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OverviewActivity target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
