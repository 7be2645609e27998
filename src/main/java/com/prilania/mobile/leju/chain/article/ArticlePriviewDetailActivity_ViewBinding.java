/*
 * ButterKnife view binding for the article preview screen. The constructor finds each view by id
 * in the given root, checks its type, and writes it into the activity's package-visible fields.
 * unbind reverses that by nulling every field, and it can run only once.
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
import com.prilania.mobile.leju.chain.article.view.NewsDetailPersonLinearLayout;
import com.widget.LabelsView;

/**
 * Holds the activity until unbind. A null target marks the binding as already cleared.
 */
public class ArticlePriviewDetailActivity_ViewBinding implements Unbinder {
  private ArticlePriviewDetailActivity target;

  /**
   * Must run on the UI thread after the content view exists. A missing id or a view of the wrong
   * class makes the Utils lookup throw, and the message names the field.
   */
  @UiThread
  public ArticlePriviewDetailActivity_ViewBinding(ArticlePriviewDetailActivity target,
      View source) {
    this.target = target;

    target.news_detail_info_title = Utils.findRequiredViewAsType(source, R.id.news_detail_info_title, "field 'news_detail_info_title'", TextView.class);
    target.article_show_time = Utils.findRequiredViewAsType(source, R.id.article_show_time, "field 'article_show_time'", TextView.class);
    target.news_person_layout = Utils.findRequiredView(source, R.id.news_person_layout, "field 'news_person_layout'");
    target.news_person_more = Utils.findRequiredView(source, R.id.news_person_more, "field 'news_person_more'");
    target.news_person_content = Utils.findRequiredViewAsType(source, R.id.news_person_content, "field 'news_person_content'", NewsDetailPersonLinearLayout.class);
    target.mLabelsView = Utils.findRequiredViewAsType(source, R.id.LabelsView, "field 'mLabelsView'", LabelsView.class);
    target.news_Label_layout = Utils.findRequiredViewAsType(source, R.id.news_Label_layout, "field 'news_Label_layout'", LinearLayout.class);
    target.content_layout = Utils.findRequiredView(source, R.id.content_layout, "field 'content_layout'");
    target.news_content_webview = Utils.findRequiredViewAsType(source, R.id.news_content_webview, "field 'news_content_webview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticlePriviewDetailActivity target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.news_detail_info_title = null;
    target.article_show_time = null;
    target.news_person_layout = null;
    target.news_person_more = null;
    target.news_person_content = null;
    target.mLabelsView = null;
    target.news_Label_layout = null;
    target.content_layout = null;
    target.news_content_webview = null;
  }
}
