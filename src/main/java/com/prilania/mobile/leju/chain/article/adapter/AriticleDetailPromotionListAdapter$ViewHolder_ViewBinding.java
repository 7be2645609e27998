/*
 * Attaches the four text views of a promotion row (location, status, day and time) to an
 * AriticleDetailPromotionListAdapter.ViewHolder and detaches them on unbind. The constructor
 * resolves each id within the source view and writes it into the matching holder field. unbind
 * drops its target reference first and then nulls the four fields, so a second call on the same
 * instance throws IllegalStateException.
 */
package com.prilania.mobile.leju.chain.article.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;

public class AriticleDetailPromotionListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AriticleDetailPromotionListAdapter.ViewHolder target;

  @UiThread
  public AriticleDetailPromotionListAdapter$ViewHolder_ViewBinding(
      AriticleDetailPromotionListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in the row with the given type; the quoted field name
    // is used in the error if it does not.
    target.location_name = Utils.findRequiredViewAsType(source, R.id.location_name, "field 'location_name'", TextView.class);
    target.article_status = Utils.findRequiredViewAsType(source, R.id.article_status, "field 'article_status'", TextView.class);
    target.article_promotion_day = Utils.findRequiredViewAsType(source, R.id.article_promotion_day, "field 'article_promotion_day'", TextView.class);
    target.article_promotion_time = Utils.findRequiredViewAsType(source, R.id.article_promotion_time, "field 'article_promotion_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AriticleDetailPromotionListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.location_name = null;
    target.article_status = null;
    target.article_promotion_day = null;
    target.article_promotion_time = null;
  }
}
