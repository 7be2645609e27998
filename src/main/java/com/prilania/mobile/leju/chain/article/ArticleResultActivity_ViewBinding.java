/*
 * ButterKnife view binding for the result screen. The constructor looks up each view by id and
 * assigns it to the activity's fields. unbind nulls those fields so the activity stops holding
 * view references, and a second unbind throws.
 */
package com.prilania.mobile.leju.chain.article;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralratra.chat.R;
import com.widget.ConfirmView;

/**
 * Keeps a reference to the activity only until unbind, which uses null as the marker for a binding
 * that is already cleared.
 */
public class ArticleResultActivity_ViewBinding implements Unbinder {
  private ArticleResultActivity target;

  /**
   * A view that is missing or of the wrong type makes the lookup throw at bind time, naming the
   * field.
   */
  @UiThread
  public ArticleResultActivity_ViewBinding(ArticleResultActivity target, View source) {
    this.target = target;

    target.result_desc = Utils.findRequiredViewAsType(source, R.id.result_desc, "field 'result_desc'", TextView.class);
    target.result_title = Utils.findRequiredViewAsType(source, R.id.result_title, "field 'result_title'", TextView.class);
    target.send_article = Utils.findRequiredViewAsType(source, R.id.send_article, "field 'send_article'", ConfirmView.class);
    target.describe_layout = Utils.findRequiredViewAsType(source, R.id.describe_layout, "field 'describe_layout'", LinearLayout.class);
    target.explain_title = Utils.findRequiredViewAsType(source, R.id.explain_title, "field 'explain_title'", TextView.class);
    target.explain_content = Utils.findRequiredViewAsType(source, R.id.explain_content, "field 'explain_content'", TextView.class);
    target.distribute_intruduction_layout = Utils.findRequiredViewAsType(source, R.id.distribute_intruduction_layout, "field 'distribute_intruduction_layout'", LinearLayout.class);
  }

  /**
   * Subclass overrides must call this version so that every field is still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    ArticleResultActivity target = this.target;
    // Prevents a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.result_desc = null;
    target.result_title = null;
    target.send_article = null;
    target.describe_layout = null;
    target.explain_title = null;
    target.explain_content = null;
    target.distribute_intruduction_layout = null;
  }
}
