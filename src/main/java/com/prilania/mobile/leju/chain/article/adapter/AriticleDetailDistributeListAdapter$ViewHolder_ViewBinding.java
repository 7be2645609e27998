/*
 * Attaches the two text views of a distribute-list row to an
 * AriticleDetailDistributeListAdapter.ViewHolder and detaches them again. The constructor looks
 * each id up in the source view and stores it in the holder, and unbind nulls the same fields. The
 * target is dropped before the fields are cleared, so each instance can be unbound only once.
 */
package com.prilania.mobile.leju.chain.article.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;

public class AriticleDetailDistributeListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AriticleDetailDistributeListAdapter.ViewHolder target;

  @UiThread
  public AriticleDetailDistributeListAdapter$ViewHolder_ViewBinding(
      AriticleDetailDistributeListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.article_channel_name = Utils.findRequiredViewAsType(source, R.id.article_channel_name, "field 'article_channel_name'", TextView.class);
    target.article_channel_url = Utils.findRequiredViewAsType(source, R.id.article_channel_url, "field 'article_channel_url'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AriticleDetailDistributeListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.article_channel_name = null;
    target.article_channel_url = null;
  }
}
