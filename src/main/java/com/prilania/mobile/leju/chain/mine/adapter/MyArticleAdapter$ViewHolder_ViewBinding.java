/*
 * Connects the nine views of an article message row to the fields of MyArticleAdapter.ViewHolder
 * and clears them again on unbind. ButterKnife.bind on that holder finds this class by the
 * holder's binary name plus "_ViewBinding" and keeps it as the Unbinder. Every lookup uses a fixed
 * numeric id except title, which uses R.id.title from the imported R class.
 */
package com.prilania.mobile.leju.chain.mine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyArticleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyArticleAdapter.ViewHolder target;

  @UiThread
  public MyArticleAdapter$ViewHolder_ViewBinding(MyArticleAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has the wrong type, so the
    // row must contain all nine views as the TextView, LinearLayout or ImageView types listed.
    target.msg_time = Utils.findRequiredViewAsType(source, 2131296797, "field 'msg_time'", TextView.class);
    target.msg_title_layout = Utils.findRequiredViewAsType(source, 2131296799, "field 'msg_title_layout'", LinearLayout.class);
    target.msg_title = Utils.findRequiredViewAsType(source, 2131296798, "field 'msg_title'", TextView.class);
    target.msg_content = Utils.findRequiredViewAsType(source, 2131296795, "field 'msg_content'", TextView.class);
    target.article_layout = Utils.findRequiredViewAsType(source, 2131296361, "field 'article_layout'", LinearLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, 2131296460, "field 'cover'", ImageView.class);
    target.small_icon = Utils.findRequiredViewAsType(source, 2131297020, "field 'small_icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.view_bth = Utils.findRequiredViewAsType(source, 2131297185, "field 'view_bth'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyArticleAdapter.ViewHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msg_time = null;
    target.msg_title_layout = null;
    target.msg_title = null;
    target.msg_content = null;
    target.article_layout = null;
    target.cover = null;
    target.small_icon = null;
    target.title = null;
    target.view_bth = null;
  }
}
