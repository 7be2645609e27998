/*
 * Attaches the ten views of a grouped distribute row to an
 * ArticleDistributeGroupListAdapter.ViewHolder and clears them on unbind. Most lookups check both
 * presence and view type; the expandable channel area is resolved as the custom ExpandView, and
 * two container views are taken as plain View. unbind drops the target first and then nulls every
 * field, so the same instance cannot be unbound twice.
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
import com.widget.ExpandView;

public class ArticleDistributeGroupListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ArticleDistributeGroupListAdapter.ViewHolder target;

  @UiThread
  public ArticleDistributeGroupListAdapter$ViewHolder_ViewBinding(
      ArticleDistributeGroupListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.select_group = Utils.findRequiredViewAsType(source, R.id.select_group, "field 'select_group'", TextView.class);
    target.group_name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'group_name'", TextView.class);
    target.group_content = Utils.findRequiredViewAsType(source, R.id.group_content, "field 'group_content'", TextView.class);
    target.cur_num = Utils.findRequiredViewAsType(source, R.id.cur_num, "field 'cur_num'", TextView.class);
    // expand must be an ExpandView; the adapter gives it the channel list and the measured width.
    target.expand = Utils.findRequiredViewAsType(source, R.id.expand, "field 'expand'", ExpandView.class);
    target.selet_count = Utils.findRequiredViewAsType(source, R.id.selet_count, "field 'selet_count'", TextView.class);
    // group_select_layout and fl_expand are checked only for presence, not type, since the adapter
    // uses them only for visibility, measuring and clicks.
    target.group_select_layout = Utils.findRequiredView(source, R.id.group_select_layout, "field 'group_select_layout'");
    target.fl_expand = Utils.findRequiredView(source, R.id.fl_expand, "field 'fl_expand'");
    target.iv_expand = Utils.findRequiredViewAsType(source, R.id.iv_expand, "field 'iv_expand'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleDistributeGroupListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.select_group = null;
    target.group_name = null;
    target.group_content = null;
    target.cur_num = null;
    target.expand = null;
    target.selet_count = null;
    target.group_select_layout = null;
    target.fl_expand = null;
    target.iv_expand = null;
  }
}
