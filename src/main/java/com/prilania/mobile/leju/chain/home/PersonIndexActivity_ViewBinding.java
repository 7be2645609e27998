/*
 * Wires the person screen's views into the activity's fields and routes its two back controls to
 * onClicked, then undoes all of it on unbind. The constructor needs the activity and a root view
 * that holds every bound id. unbind may run once, after which the activity's view fields are null.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.widget.stretchy.StretchyTextView;

public class PersonIndexActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the bindings as already cleared.
   */
  private PersonIndexActivity target;

  /**
   * Kept so that unbind can detach the click listener this class installed.
   */
  private View headerBackView;

  private View titleBarBackView;

  @UiThread
  public PersonIndexActivity_ViewBinding(PersonIndexActivity target, View source) {
    this.target = target;
    // Each lookup is required: if an id is absent, Utils throws with the field name in the
    // message, so the layout must contain every one of these views.
    target.title_bar = Utils.findRequiredView(source, 2131297109, "field 'title_bar'");
    target.status_bar = Utils.findRequiredView(source, 2131297041, "field 'status_bar'");
    target.header_top_shadow = Utils.findRequiredView(source, 2131296612, "field 'header_top_shadow'");
    target.mSlContainer = Utils.findRequiredViewAsType(source, 2131297017, "field 'mSlContainer'", ScrollView.class);
    target.person_pic_bg = Utils.findRequiredView(source, 2131296869, "field 'person_pic_bg'");
    target.person_name_tv = Utils.findRequiredViewAsType(source, 2131296868, "field 'person_name_tv'", TextView.class);
    target.person_postion_tv = Utils.findRequiredViewAsType(source, 2131296871, "field 'person_postion_tv'", TextView.class);
    target.person_pic_iv = Utils.findRequiredViewAsType(source, 2131296870, "field 'person_pic_iv'", ImageView.class);
    target.iv_detail_icon = Utils.findRequiredViewAsType(source, 2131296684, "field 'iv_detail_icon'", ImageView.class);
    target.tv_detail_name = Utils.findRequiredViewAsType(source, 2131297139, "field 'tv_detail_name'", TextView.class);
    target.tv_motto_title = Utils.findRequiredView(source, 2131297150, "field 'tv_motto_title'");
    target.person_motto_iv = Utils.findRequiredView(source, 2131296865, "field 'person_motto_iv'");
    target.person_motto_line = Utils.findRequiredView(source, 2131296866, "field 'person_motto_line'");
    target.person_motto = Utils.findRequiredViewAsType(source, 2131296864, "field 'person_motto'", TextView.class);
    target.stretchyTextView = Utils.findRequiredViewAsType(source, 2131297049, "field 'stretchyTextView'", StretchyTextView.class);
    View view;
    view = Utils.findRequiredView(source, 2131296588, "method 'onClicked'");
    headerBackView = view;
    // The debouncing listener ignores repeat clicks that arrive too quickly after the first, so a
    // double tap reaches onClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296683, "method 'onClicked'");
    titleBarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonIndexActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field stops the activity from keeping its views reachable after teardown.
    target.title_bar = null;
    target.status_bar = null;
    target.header_top_shadow = null;
    target.mSlContainer = null;
    target.person_pic_bg = null;
    target.person_name_tv = null;
    target.person_postion_tv = null;
    target.person_pic_iv = null;
    target.iv_detail_icon = null;
    target.tv_detail_name = null;
    target.tv_motto_title = null;
    target.person_motto_iv = null;
    target.person_motto_line = null;
    target.person_motto = null;
    target.stretchyTextView = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    headerBackView.setOnClickListener(null);
    headerBackView = null;
    titleBarBackView.setOnClickListener(null);
    titleBarBackView = null;
  }
}
