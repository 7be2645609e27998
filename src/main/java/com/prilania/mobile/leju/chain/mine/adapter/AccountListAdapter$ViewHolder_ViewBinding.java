/*
 * Connects the four text views of an account row to the fields of AccountListAdapter.ViewHolder,
 * and clears them again later. ButterKnife.bind on that holder finds this class by the holder's
 * binary name plus "_ViewBinding". It runs the constructor to fill the fields and returns the
 * object as the Unbinder whose unbind call empties them.
 */
package com.prilania.mobile.leju.chain.mine.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;

public class AccountListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AccountListAdapter.ViewHolder target;

  @UiThread
  public AccountListAdapter$ViewHolder_ViewBinding(AccountListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not a TextView, so the row
    // must contain all four views.
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    target.user_mobile = Utils.findRequiredViewAsType(source, R.id.user_mobile, "field 'user_mobile'", TextView.class);
    target.user_edit = Utils.findRequiredViewAsType(source, R.id.user_edit, "field 'user_edit'", TextView.class);
    target.user_delete = Utils.findRequiredViewAsType(source, R.id.user_delete, "field 'user_delete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountListAdapter.ViewHolder target = this.target;
    // Clearing target first means a second unbind fails here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.user_name = null;
    target.user_mobile = null;
    target.user_edit = null;
    target.user_delete = null;
  }
}
