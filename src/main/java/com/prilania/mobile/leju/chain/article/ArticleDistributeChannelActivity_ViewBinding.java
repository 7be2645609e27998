/*
 * Assigns each ButterKnife-annotated view field of the activity from the given source view by id,
 * and sets those fields back to null on unbind.
 */
package com.prilania.mobile.leju.chain.article;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.android.sdk.R;

public class ArticleDistributeChannelActivity_ViewBinding implements Unbinder {
  private ArticleDistributeChannelActivity target;

  /**
   * Each lookup is a required one. A missing id makes ButterKnife fail with the quoted field
   * description, so the layout must contain every listed id.
   */
  @UiThread
  public ArticleDistributeChannelActivity_ViewBinding(ArticleDistributeChannelActivity target,
      View source) {
    this.target = target;

    target.body = Utils.findRequiredView(source, R.id.body, "field 'body'");
    // The typed lookups also cast the found view to the given class, so a view of another type in
    // the layout fails here.
    target.surplus_num = Utils.findRequiredViewAsType(source, R.id.surplus_num, "field 'surplus_num'", TextView.class);
    target.desc_layout = Utils.findRequiredViewAsType(source, R.id.desc_layout, "field 'desc_layout'", LinearLayout.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.select_num = Utils.findRequiredViewAsType(source, R.id.select_num, "field 'select_num'", TextView.class);
    target.submit_layout = Utils.findRequiredViewAsType(source, R.id.submit_layout, "field 'submit_layout'", LinearLayout.class);
    target.submit_text = Utils.findRequiredViewAsType(source, R.id.submit_text, "field 'submit_text'", TextView.class);
    target.channel_bottom_layout = Utils.findRequiredViewAsType(source, R.id.channel_bottom_layout, "field 'channel_bottom_layout'", LinearLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecycler'", RecyclerView.class);
    target.select_btn_btn = Utils.findRequiredViewAsType(source, R.id.select_btn_btn, "field 'select_btn_btn'", TextView.class);
    target.select_btn_layout = Utils.findRequiredViewAsType(source, R.id.select_btn_layout, "field 'select_btn_layout'", LinearLayout.class);
    target.recycler_horizontal_list = Utils.findRequiredViewAsType(source, R.id.recycler_horizontal_list, "field 'recycler_horizontal_list'", RecyclerView.class);
  }

  /**
   * Nulls only the fields assigned in the constructor; context, adapters and the dialog fields are
   * untouched.
   */
  @Override
  @CallSuper
  public void unbind() {
    ArticleDistributeChannelActivity target = this.target;
    if (target == null) {
      // A second unbind call reaches this point because target was set to null by the first call.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.body = null;
    target.surplus_num = null;
    target.desc_layout = null;
    target.desc = null;
    target.select_num = null;
    target.submit_layout = null;
    target.submit_text = null;
    target.channel_bottom_layout = null;
    target.mRecycler = null;
    target.select_btn_btn = null;
    target.select_btn_layout = null;
    target.recycler_horizontal_list = null;
  }
}
