/*
 * ButterKnife binder for NewsDetailActivity: the constructor finds each view by id in the given
 * root, casts it to the field's type and stores it in the activity's field, and unbind sets those
 * fields back to null. A binder can be unbound only once.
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
import com.prilania.mobile.leju.chain.article.view.NewsDetailCompanyLinearLayout;
import com.widget.LabelsView;
import com.widget.LoadLayout;

public class NewsDetailActivity_ViewBinding implements Unbinder {
  private NewsDetailActivity target;

  @UiThread
  public NewsDetailActivity_ViewBinding(NewsDetailActivity target, View source) {
    this.target = target;

    target.news_detail_info_title = Utils.findRequiredViewAsType(source, R.id.news_detail_info_title, "field 'news_detail_info_title'", TextView.class);
    target.article_show_time = Utils.findRequiredViewAsType(source, R.id.article_show_time, "field 'article_show_time'", TextView.class);
    target.news_company_layout = Utils.findRequiredView(source, R.id.news_company_layout, "field 'news_company_layout'");
    target.news_company_content = Utils.findRequiredViewAsType(source, R.id.news_company_content, "field 'news_company_content'", NewsDetailCompanyLinearLayout.class);
    target.mLabelsView = Utils.findRequiredViewAsType(source, R.id.mLabelsView, "field 'mLabelsView'", LabelsView.class);
    target.news_Label_layout = Utils.findRequiredViewAsType(source, R.id.news_Label_layout, "field 'news_Label_layout'", LinearLayout.class);
    target.content_layout = Utils.findRequiredView(source, R.id.content_layout, "field 'content_layout'");
    target.news_content_webview = Utils.findRequiredViewAsType(source, R.id.news_content_webview, "field 'news_content_webview'", WebView.class);
    target.load_layout = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'load_layout'", LoadLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.news_detail_info_title = null;
    target.article_show_time = null;
    target.news_company_layout = null;
    target.news_company_content = null;
    target.mLabelsView = null;
    target.news_Label_layout = null;
    target.content_layout = null;
    target.news_content_webview = null;
    target.load_layout = null;
  }
}
