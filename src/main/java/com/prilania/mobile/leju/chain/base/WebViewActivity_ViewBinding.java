/*
 * Binds ten views of WebViewActivity by id from a source view into the activity's fields, and
 * clears them again in unbind.
 */
package com.prilania.mobile.leju.chain.base;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.widget.LoadLayout;

/**
 * 网页加载
 */
public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    // target is kept so unbind can clear the same activity's fields later.
    this.target = target;

    // Each lookup throws IllegalStateException, naming the quoted field, if the id is missing from
    // source or the view has a different type. A failure stops binding at that lookup, so earlier
    // fields stay set and later ones do not.
    target.web_progress = Utils.findRequiredViewAsType(source, 2131297204, "field 'web_progress'", ProgressBar.class);
    target.webView = Utils.findRequiredViewAsType(source, 2131297206, "field 'webView'", WebView.class);
    // title_layout is bound as a plain View, so no cast is checked for it.
    target.title_layout = Utils.findRequiredView(source, 2131297112, "field 'title_layout'");
    target.mCloseBack = Utils.findRequiredViewAsType(source, 2131296277, "field 'mCloseBack'", TextView.class);
    target.mWebViewLeft = Utils.findRequiredViewAsType(source, 2131297202, "field 'mWebViewLeft'", TextView.class);
    target.tv_reload = Utils.findRequiredViewAsType(source, 2131297153, "field 'tv_reload'", TextView.class);
    target.iv_more = Utils.findRequiredViewAsType(source, 2131296690, "field 'iv_more'", ImageView.class);
    target._title = Utils.findRequiredViewAsType(source, 2131296279, "field '_title'", TextView.class);
    target.webLoadLayout = Utils.findRequiredViewAsType(source, 2131297203, "field 'webLoadLayout'", LoadLayout.class);
    target.flVideoContainer = Utils.findRequiredViewAsType(source, 2131296568, "field 'flVideoContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeat call is detected even if clearing is
    // interrupted.
    this.target = null;

    // Nulling each field drops the activity's references to views from the bound tree.
    target.web_progress = null;
    target.webView = null;
    target.title_layout = null;
    target.mCloseBack = null;
    target.mWebViewLeft = null;
    target.tv_reload = null;
    target.iv_more = null;
    target._title = null;
    target.webLoadLayout = null;
    target.flVideoContainer = null;
  }
}
