/*
 * Attaches LoginActivity's @BindView fields to views in its layout through the ButterKnife
 * Unbinder contract. The constructor looks each view up by id and assigns it, and unbind clears
 * them again.
 */
package com.prilania.mobile.leju.chain.mine.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;
import com.widget.ConfirmView;
import com.widget.LoadLayout;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Each lookup is required: ButterKnife's findRequiredViewAsType throws if the id is missing from
   * source or the view has a different type, and the quoted field name is used in that exception's
   * message.
   */
  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.load_layout = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'load_layout'", LoadLayout.class);
    target.tvErr = Utils.findRequiredViewAsType(source, R.id.tv_err, "field 'tvErr'", TextView.class);
    target.tvSendNotice = Utils.findRequiredViewAsType(source, R.id.tv_send_notice, "field 'tvSendNotice'", TextView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.tvLoginBtn = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'tvLoginBtn'", ConfirmView.class);
    target.ll_user_agreement = Utils.findRequiredViewAsType(source, R.id.ll_user_agreement, "field 'll_user_agreement'", TextView.class);
    target.ll_user_private = Utils.findRequiredViewAsType(source, R.id.ll_user_private, "field 'll_user_private'", TextView.class);
    target.user_agreement_checkbox = Utils.findRequiredViewAsType(source, R.id.user_agreement_checkbox, "field 'user_agreement_checkbox'", CheckBox.class);
  }

  /**
   * Can be called only once. A second call throws because target is already null. Nulling every
   * field means the activity no longer holds the views after unbinding.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etCode = null;
    target.load_layout = null;
    target.tvErr = null;
    target.tvSendNotice = null;
    target.tvCode = null;
    target.tvLoginBtn = null;
    target.ll_user_agreement = null;
    target.ll_user_private = null;
    target.user_agreement_checkbox = null;
  }
}
