/*
 * Binds the result screen's LinearLayout body from the root view and nulls it on unbind; calling
 * unbind twice throws because the target is already cleared.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvenix.http.R;

public class SoldOutResultActivity_ViewBinding implements Unbinder {
  private SoldOutResultActivity target;

  @UiThread
  public SoldOutResultActivity_ViewBinding(SoldOutResultActivity target, View source) {
    this.target = target;

    // Fails with the quoted field name if the id is absent from the layout.
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoldOutResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.body = null;
  }
}
