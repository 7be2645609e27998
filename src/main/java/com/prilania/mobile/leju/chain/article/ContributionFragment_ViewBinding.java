/*
 * Links ContributionFragment's view fields to the inflated layout by id and clears them again on
 * unbind.
 */
package com.prilania.mobile.leju.chain.article;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvenix.http.R;
import com.widget.SearchViewOnlyShow;
import com.widget.tab.TabIndicatorTitleLayout;

public class ContributionFragment_ViewBinding implements Unbinder {
  private ContributionFragment target;

  @UiThread
  public ContributionFragment_ViewBinding(ContributionFragment target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", FrameLayout.class);
    target.body = Utils.findRequiredView(source, R.id.body, "field 'body'");
    target.view_empty = Utils.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.status_bar_header = Utils.findRequiredView(source, R.id.status_bar_header, "field 'status_bar_header'");
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", SearchViewOnlyShow.class);
    target.article_save = Utils.findRequiredView(source, R.id.article_save, "field 'article_save'");
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabIndicatorTitleLayout.class);
    target.mSlContainer = Utils.findRequiredViewAsType(source, R.id.sl_container, "field 'mSlContainer'", NestedScrollView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice throws; the target is dropped first, then every bound field is set to null
    // so the fragment keeps no views after teardown.
    ContributionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.body = null;
    target.view_empty = null;
    target.status_bar_header = null;
    target.search = null;
    target.article_save = null;
    target.mTabLayout = null;
    target.mSlContainer = null;
    target.content = null;
  }
}
