/*
 * Connects MoreCompanyInfoActivity to its layout through Butter Knife: it looks up each required
 * view by id, casts it, stores it in the matching field, and attaches debounced click listeners
 * that forward taps on the back arrow and the two structure images to onClick. The clickable views
 * are also kept here, so that unbind can detach their listeners after clearing every field on the
 * activity. Unbinding a second time throws.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;
import com.widget.stretchy.StretchyLinearLayout;
import com.widget.stretchy.StretchyTextView;
import com.widget.tab.TabIndicatorTitleLayout;

public class MoreCompanyInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses this as its bound-or-not flag.
   */
  private MoreCompanyInfoActivity target;

  /**
   * The three clickable views are held here, apart from the target's fields, so their listeners
   * can be removed in unbind even though iv_back has no field.
   */
  private View viewIvZuzhi;

  private View viewIvYewu;

  private View viewIvBack;

  @UiThread
  public MoreCompanyInfoActivity_ViewBinding(final MoreCompanyInfoActivity target, View source) {
    this.target = target;

    View view;
    target.body = Utils.findRequiredView(source, R.id.body, "field 'body'");
    target.iv_detail_icon = Utils.findRequiredViewAsType(source, R.id.iv_detail_icon, "field 'iv_detail_icon'", ImageView.class);
    target.tv_detail_name = Utils.findRequiredViewAsType(source, R.id.tv_detail_name, "field 'tv_detail_name'", TextView.class);
    target.h_scroll_view = Utils.findRequiredViewAsType(source, R.id.h_scroll_view, "field 'h_scroll_view'", HorizontalScrollView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.mTabLayout, "field 'mTabLayout'", TabIndicatorTitleLayout.class);
    target.mSlContainer = Utils.findRequiredViewAsType(source, R.id.mSlContainer, "field 'mSlContainer'", NestedScrollView.class);
    target.stretchyTextView = Utils.findRequiredViewAsType(source, R.id.stretchyTextView, "field 'stretchyTextView'", StretchyTextView.class);
    target.company_honor_layout = Utils.findRequiredViewAsType(source, R.id.company_honor_layout, "field 'company_honor_layout'", LinearLayout.class);
    target.stretchy_ll_honor = Utils.findRequiredViewAsType(source, R.id.stretchy_ll_honor, "field 'stretchy_ll_honor'", StretchyLinearLayout.class);
    target.company_rank_layout = Utils.findRequiredViewAsType(source, R.id.company_rank_layout, "field 'company_rank_layout'", LinearLayout.class);
    target.stretchy_ll_honor_rank = Utils.findRequiredViewAsType(source, R.id.stretchy_ll_honor_rank, "field 'stretchy_ll_honor_rank'", StretchyLinearLayout.class);
    target.person_relation = Utils.findRequiredViewAsType(source, R.id.person_relation, "field 'person_relation'", LinearLayout.class);
    target.stretchy_person_relation = Utils.findRequiredViewAsType(source, R.id.stretchy_person_relation, "field 'stretchy_person_relation'", StretchyLinearLayout.class);
    target.company_zuzhi = Utils.findRequiredViewAsType(source, R.id.company_zuzhi, "field 'company_zuzhi'", LinearLayout.class);
    // One lookup serves both roles, the field and the click target, so both see the same view
    // instance.
    view = Utils.findRequiredView(source, R.id.iv_zuzhi, "field 'iv_zuzhi' and method 'onClick'");
    target.iv_zuzhi = Utils.castView(view, R.id.iv_zuzhi, "field 'iv_zuzhi'", ImageView.class);
    viewIvZuzhi = view;
    // The debounced listener drops rapid repeated taps before onClick is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.company_yewu = Utils.findRequiredViewAsType(source, R.id.company_yewu, "field 'company_yewu'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_yewu, "field 'iv_yewu' and method 'onClick'");
    target.iv_yewu = Utils.castView(view, R.id.iv_yewu, "field 'iv_yewu'", ImageView.class);
    viewIvYewu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound only for its click and never stored in a field, so only its listener is cleared in
    // unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreCompanyInfoActivity target = this.target;
    // Setting target to null first means a second unbind hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.body = null;
    target.iv_detail_icon = null;
    target.tv_detail_name = null;
    target.h_scroll_view = null;
    target.mTabLayout = null;
    target.mSlContainer = null;
    target.stretchyTextView = null;
    target.company_honor_layout = null;
    target.stretchy_ll_honor = null;
    target.company_rank_layout = null;
    target.stretchy_ll_honor_rank = null;
    target.person_relation = null;
    target.stretchy_person_relation = null;
    target.company_zuzhi = null;
    target.iv_zuzhi = null;
    target.company_yewu = null;
    target.iv_yewu = null;

    // Removing the listeners also drops their references to the activity, which the anonymous
    // classes hold through target.
    viewIvZuzhi.setOnClickListener(null);
    viewIvZuzhi = null;
    viewIvYewu.setOnClickListener(null);
    viewIvYewu = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
