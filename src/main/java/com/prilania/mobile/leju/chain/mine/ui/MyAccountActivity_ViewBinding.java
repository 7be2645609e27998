/*
 * Attaches MyAccountActivity's four @BindView fields to views in its layout and clears them again,
 * following ButterKnife's Unbinder contract.
 */
package com.prilania.mobile.leju.chain.mine.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;

public class MyAccountActivity_ViewBinding implements Unbinder {
  private MyAccountActivity target;

  @UiThread
  public MyAccountActivity_ViewBinding(MyAccountActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or its view has a different type, so a
    // layout change shows up here.
    target.headshot_layout = Utils.findRequiredViewAsType(source, R.id.headshot_layout, "field 'headshot_layout'", RelativeLayout.class);
    target.mHeadShot = Utils.findRequiredViewAsType(source, R.id.headshot, "field 'mHeadShot'", ImageView.class);
    target.tvCellPhone = Utils.findRequiredViewAsType(source, R.id.tv_cell_phone, "field 'tvCellPhone'", TextView.class);
    target.logOut = Utils.findRequiredViewAsType(source, R.id.btn_account_logout, "field 'logOut'", LinearLayout.class);
  }

  /**
   * Can be called only once: a second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headshot_layout = null;
    target.mHeadShot = null;
    target.tvCellPhone = null;
    target.logOut = null;
  }
}
