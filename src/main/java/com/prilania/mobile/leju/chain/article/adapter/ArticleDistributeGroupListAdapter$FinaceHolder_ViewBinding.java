/*
 * Attaches five views of a FinaceHolder row to the holder's fields by id and clears them on
 * unbind. logo and select_btn are looked up as ImageView and the other three as TextView, so a
 * layout that uses another view type under those ids fails when the row is bound. The target is
 * dropped before the fields are nulled, so unbinding twice throws IllegalStateException.
 */
package com.prilania.mobile.leju.chain.article.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;

public class ArticleDistributeGroupListAdapter$FinaceHolder_ViewBinding implements Unbinder {
  private ArticleDistributeGroupListAdapter.FinaceHolder target;

  @UiThread
  public ArticleDistributeGroupListAdapter$FinaceHolder_ViewBinding(
      ArticleDistributeGroupListAdapter.FinaceHolder target, View source) {
    this.target = target;

    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.group_name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'group_name'", TextView.class);
    target.group_content = Utils.findRequiredViewAsType(source, R.id.group_content, "field 'group_content'", TextView.class);
    target.cur_num = Utils.findRequiredViewAsType(source, R.id.cur_num, "field 'cur_num'", TextView.class);
    // select_btn is the view whose selected state the adapter toggles and reads back from its
    // selection set.
    target.select_btn = Utils.findRequiredViewAsType(source, R.id.select_btn, "field 'select_btn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleDistributeGroupListAdapter.FinaceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.group_name = null;
    target.group_content = null;
    target.cur_num = null;
    target.select_btn = null;
  }
}
