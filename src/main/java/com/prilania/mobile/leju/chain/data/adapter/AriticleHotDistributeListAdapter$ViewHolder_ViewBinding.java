/*
 * Binds and clears the three TextView fields of the adapter's row holder. The constructor looks up
 * each required view by id in the inflated row and casts it, and unbind sets them to null once.
 */
package com.prilania.mobile.leju.chain.data.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;

public class AriticleHotDistributeListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind runs; afterwards it is null, which marks the binding as
   * cleared.
   */
  private AriticleHotDistributeListAdapter.ViewHolder target;

  @UiThread
  public AriticleHotDistributeListAdapter$ViewHolder_ViewBinding(AriticleHotDistributeListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.article_channel_name = Utils.findRequiredViewAsType(source, R.id.article_channel_name, "field 'article_channel_name'", TextView.class);
    target.article_channel_num = Utils.findRequiredViewAsType(source, R.id.article_channel_num, "field 'article_channel_num'", TextView.class);
    target.article_channel_url = Utils.findRequiredViewAsType(source, R.id.article_channel_url, "field 'article_channel_url'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AriticleHotDistributeListAdapter.ViewHolder target = this.target;
    // A second call to unbind throws rather than doing nothing, because the first call already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.article_channel_name = null;
    target.article_channel_num = null;
    target.article_channel_url = null;
  }
}
