/*
 * Connects ArticleDetailActivity's view fields to the views under a given root view, and later
 * clears them. The constructor looks up each id in source and assigns the result to the matching
 * field on target; unbind nulls the same fields and drops target. The two lists must stay in step,
 * or a field left out of unbind keeps its view after unbinding.
 */
package com.prilania.mobile.leju.chain.article;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralratra.chat.R;
import com.widget.GradeProgressView;
import com.widget.LoadLayout;
import com.widget.MyFullListView;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null afterwards marks the bindings as
   * cleared.
   */
  private ArticleDetailActivity target;

  @UiThread
  public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class, throwing with
    // the quoted field description when the view is absent or of another type, so a layout missing
    // any of these ids fails here rather than on first use.
    target.Workflow_status_top_layout = Utils.findRequiredViewAsType(source, R.id.Workflow_status_top_layout, "field 'Workflow_status_top_layout'", LinearLayout.class);
    target.Workflow_status = Utils.findRequiredViewAsType(source, R.id.Workflow_status, "field 'Workflow_status'", TextView.class);
    target.Workflow_status_describe = Utils.findRequiredViewAsType(source, R.id.Workflow_status_describe, "field 'Workflow_status_describe'", TextView.class);
    target.Workflow_progress_layout = Utils.findRequiredViewAsType(source, R.id.Workflow_progress_layout, "field 'Workflow_progress_layout'", LinearLayout.class);
    target.open_Workflow_progress_btn = Utils.findRequiredViewAsType(source, R.id.open_Workflow_progress_btn, "field 'open_Workflow_progress_btn'", TextView.class);
    target.Workflow_progress_detail_layout = Utils.findRequiredViewAsType(source, R.id.Workflow_progress_detail_layout, "field 'Workflow_progress_detail_layout'", LinearLayout.class);
    target.close_Workflow_progress_btn = Utils.findRequiredViewAsType(source, R.id.close_Workflow_progress_btn, "field 'close_Workflow_progress_btn'", TextView.class);
    target.distribute_num_layout = Utils.findRequiredViewAsType(source, R.id.distribute_num_layout, "field 'distribute_num_layout'", LinearLayout.class);
    target.distribute_channel_num = Utils.findRequiredViewAsType(source, R.id.distribute_channel_num, "field 'distribute_channel_num'", TextView.class);
    target.readed_num = Utils.findRequiredViewAsType(source, R.id.readed_num, "field 'readed_num'", TextView.class);
    target.exposure_num = Utils.findRequiredViewAsType(source, R.id.exposure_num, "field 'exposure_num'", TextView.class);
    target.promotion_num_layout = Utils.findRequiredViewAsType(source, R.id.promotion_num_layout, "field 'promotion_num_layout'", LinearLayout.class);
    target.promotion_num = Utils.findRequiredViewAsType(source, R.id.promotion_num, "field 'promotion_num'", TextView.class);
    target.promotion_time = Utils.findRequiredViewAsType(source, R.id.promotion_time, "field 'promotion_time'", TextView.class);
    target.distribute_layout = Utils.findRequiredViewAsType(source, R.id.distribute_layout, "field 'distribute_layout'", LinearLayout.class);
    // Each of the three channel rows binds a container plus separate count and name TextViews, so
    // a row's parts are reached through their own fields rather than through the container.
    target.leju_finace_channel = Utils.findRequiredViewAsType(source, R.id.leju_finace_channel, "field 'leju_finace_channel'", LinearLayout.class);
    target.leju_finace_channel_num = Utils.findRequiredViewAsType(source, R.id.leju_finace_channel_num, "field 'leju_finace_channel_num'", TextView.class);
    target.leju_finace_channel_name = Utils.findRequiredViewAsType(source, R.id.leju_finace_channel_name, "field 'leju_finace_channel_name'", TextView.class);
    target.leju_all_channel = Utils.findRequiredViewAsType(source, R.id.leju_all_channel, "field 'leju_all_channel'", LinearLayout.class);
    target.leju_all_channel_num = Utils.findRequiredViewAsType(source, R.id.leju_all_channel_num, "field 'leju_all_channel_num'", TextView.class);
    target.leju_all_channel_name = Utils.findRequiredViewAsType(source, R.id.leju_all_channel_name, "field 'leju_all_channel_name'", TextView.class);
    target.all_channel = Utils.findRequiredViewAsType(source, R.id.all_channel, "field 'all_channel'", LinearLayout.class);
    target.all_channel_num = Utils.findRequiredViewAsType(source, R.id.all_channel_num, "field 'all_channel_num'", TextView.class);
    target.all_channel_name = Utils.findRequiredViewAsType(source, R.id.all_channel_name, "field 'all_channel_name'", TextView.class);
    // Looked up by a literal id value rather than an R.id constant; the value must match this
    // view's id in the inflated layout or the lookup throws.
    target.distributeListView = Utils.findRequiredViewAsType(source, 2131296505, "field 'distributeListView'", MyFullListView.class);
    target.list_open = Utils.findRequiredViewAsType(source, R.id.list_open, "field 'list_open'", TextView.class);
    target.list_close = Utils.findRequiredViewAsType(source, R.id.list_close, "field 'list_close'", TextView.class);
    target.promotion_layout = Utils.findRequiredViewAsType(source, R.id.promotion_layout, "field 'promotion_layout'", LinearLayout.class);
    // Also bound by a literal id, under the same matching rule as distributeListView.
    target.promotionListView = Utils.findRequiredViewAsType(source, 2131296887, "field 'promotionListView'", MyFullListView.class);
    target.article_title = Utils.findRequiredViewAsType(source, R.id.article_title, "field 'article_title'", TextView.class);
    target.article_show_time = Utils.findRequiredViewAsType(source, R.id.article_show_time, "field 'article_show_time'", TextView.class);
    // findRequiredView applies no cast, so this field and bottom_location_layout receive their
    // views typed only as View.
    target.content_layout = Utils.findRequiredView(source, R.id.content_layout, "field 'content_layout'");
    target.article_webView = Utils.findRequiredViewAsType(source, R.id.article_webView, "field 'article_webView'", WebView.class);
    target.bottom_location_layout = Utils.findRequiredView(source, R.id.bottom_location_layout, "field 'bottom_location_layout'");
    // bottom_layout and the action layouts after it are all cast to LinearLayout; changing any of
    // them to another container class in the layout fails the cast here.
    target.bottom_layout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottom_layout'", LinearLayout.class);
    target.dismount_layout = Utils.findRequiredViewAsType(source, R.id.dismount_layout, "field 'dismount_layout'", LinearLayout.class);
    target.revoke_layout = Utils.findRequiredViewAsType(source, R.id.revoke_layout, "field 'revoke_layout'", LinearLayout.class);
    target.share_layout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'share_layout'", LinearLayout.class);
    target.edit_layout = Utils.findRequiredViewAsType(source, R.id.edit_layout, "field 'edit_layout'", LinearLayout.class);
    target.extension_layout = Utils.findRequiredViewAsType(source, R.id.extension_layout, "field 'extension_layout'", LinearLayout.class);
    target.extension_msg_layout = Utils.findRequiredViewAsType(source, R.id.extension_msg_layout, "field 'extension_msg_layout'", LinearLayout.class);
    target.extension_msg_text = Utils.findRequiredViewAsType(source, R.id.extension_msg_text, "field 'extension_msg_text'", TextView.class);
    // The cast accepts only the custom GradeProgressView and LoadLayout classes or their
    // subclasses as declared in the layout.
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", GradeProgressView.class);
    target.load_layout = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'load_layout'", LoadLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is dropped before the fields are cleared, so this binding no longer keeps the
    // activity reachable.
    this.target = null;

    // Each field set in the constructor is nulled here in the same order, so the views can be
    // released even while the activity object lives on.
    target.Workflow_status_top_layout = null;
    target.Workflow_status = null;
    target.Workflow_status_describe = null;
    target.Workflow_progress_layout = null;
    target.open_Workflow_progress_btn = null;
    target.Workflow_progress_detail_layout = null;
    target.close_Workflow_progress_btn = null;
    target.distribute_num_layout = null;
    target.distribute_channel_num = null;
    target.readed_num = null;
    target.exposure_num = null;
    target.promotion_num_layout = null;
    target.promotion_num = null;
    target.promotion_time = null;
    target.distribute_layout = null;
    target.leju_finace_channel = null;
    target.leju_finace_channel_num = null;
    target.leju_finace_channel_name = null;
    target.leju_all_channel = null;
    target.leju_all_channel_num = null;
    target.leju_all_channel_name = null;
    target.all_channel = null;
    target.all_channel_num = null;
    target.all_channel_name = null;
    target.distributeListView = null;
    target.list_open = null;
    target.list_close = null;
    target.promotion_layout = null;
    target.promotionListView = null;
    target.article_title = null;
    target.article_show_time = null;
    target.content_layout = null;
    target.article_webView = null;
    target.bottom_location_layout = null;
    target.bottom_layout = null;
    target.dismount_layout = null;
    target.revoke_layout = null;
    target.share_layout = null;
    target.edit_layout = null;
    target.extension_layout = null;
    target.extension_msg_layout = null;
    target.extension_msg_text = null;
    target.progressView = null;
    // The last field cleared is the last one bound; any binding added to the constructor needs a
    // matching line here.
    target.load_layout = null;
  }
}
