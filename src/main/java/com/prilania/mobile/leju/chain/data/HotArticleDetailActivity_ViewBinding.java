/*
 * Connects the view fields of a HotArticleDetailActivity to views inside a root view, and later
 * disconnects them. The constructor must run first, on the UI thread, and looks up each view by
 * resource id, assigning it straight into the activity's field. unbind undoes this by nulling the
 * same fields. Both methods share the single target reference, and unbind clears it, so a binding
 * can be released only once.
 */
package com.prilania.mobile.leju.chain.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralratra.chat.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.widget.MyFullListView;
import com.widget.stretchy.StretchyLinearLayout;

public class HotArticleDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled; it is null after unbind, which marks the binding as
   * released.
   */
  private HotArticleDetailActivity target;

  /**
   * Every lookup here is required: if source lacks an id, Butter Knife throws
   * IllegalStateException naming the quoted field, so the layout must contain every one of these
   * ids.
   */
  @UiThread
  public HotArticleDetailActivity_ViewBinding(HotArticleDetailActivity target, View source) {
    this.target = target;

    // The AsType variant also casts the view; a view with this id but another class, such as a
    // body that is not a ScrollView, throws IllegalStateException rather than ClassCastException.
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", ScrollView.class);
    // Lookups without AsType return a plain View, so these fields hold untyped views and need a
    // cast before subclass methods can be used.
    target.item_hot_article = Utils.findRequiredView(source, R.id.item_hot_article, "field 'item_hot_article'");
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.more_down = Utils.findRequiredView(source, R.id.more_down, "field 'more_down'");
    target.more_right = Utils.findRequiredView(source, R.id.more_right, "field 'more_right'");
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.bt_hot_article_promotion = Utils.findRequiredViewAsType(source, R.id.bt_hot_article_promotion, "field 'bt_hot_article_promotion'", TextView.class);
    target.list_view = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'list_view'", ListView.class);
    target.list_view_bg = Utils.findRequiredView(source, R.id.list_view_bg, "field 'list_view_bg'");
    target.stretchy_ll = Utils.findRequiredViewAsType(source, R.id.stretchy_ll, "field 'stretchy_ll'", StretchyLinearLayout.class);
    target.data_kanban = Utils.findRequiredView(source, R.id.data_kanban, "field 'data_kanban'");
    target.promotion_expose_title = Utils.findRequiredView(source, R.id.promotion_expose_title, "field 'promotion_expose_title'");
    target.promotion_expose_fl_btn = Utils.findRequiredView(source, R.id.promotion_expose_fl_btn, "field 'promotion_expose_fl_btn'");
    // The chart fields are bound as the charting library's LineChart and PieChart classes, so the
    // layout must declare those exact widget types for these ids.
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'lineChart'", LineChart.class);
    target.pie_chart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'pie_chart'", PieChart.class);
    // The number views come in pairs, such as num2 and num2_1, and each is checked to be a
    // TextView.
    target.num2 = Utils.findRequiredViewAsType(source, R.id.num2, "field 'num2'", TextView.class);
    target.num2_1 = Utils.findRequiredViewAsType(source, R.id.num2_1, "field 'num2_1'", TextView.class);
    target.num3 = Utils.findRequiredViewAsType(source, R.id.num3, "field 'num3'", TextView.class);
    target.num3_1 = Utils.findRequiredViewAsType(source, R.id.num3_1, "field 'num3_1'", TextView.class);
    target.num4 = Utils.findRequiredViewAsType(source, R.id.num4, "field 'num4'", TextView.class);
    target.num4_1 = Utils.findRequiredViewAsType(source, R.id.num4_1, "field 'num4_1'", TextView.class);
    target.distribute = Utils.findRequiredView(source, R.id.distribute, "field 'distribute'");
    target.time = Utils.findRequiredView(source, R.id.time, "field 'time'");
    // Each R.id reference must match an id in the layout exactly, including the capitalised
    // Workflow_status ids, or this class no longer compiles.
    target.Workflow_status_layout = Utils.findRequiredViewAsType(source, R.id.Workflow_status_layout, "field 'Workflow_status_layout'", LinearLayout.class);
    target.Workflow_status = Utils.findRequiredViewAsType(source, R.id.Workflow_status, "field 'Workflow_status'", TextView.class);
    target.Workflow_status_describe = Utils.findRequiredViewAsType(source, R.id.Workflow_status_describe, "field 'Workflow_status_describe'", TextView.class);
    target.distribute_partentlayout = Utils.findRequiredViewAsType(source, R.id.distribute_partentlayout, "field 'distribute_partentlayout'", LinearLayout.class);
    target.distribute_layout = Utils.findRequiredViewAsType(source, R.id.distribute_layout, "field 'distribute_layout'", LinearLayout.class);
    // Each channel group binds a container LinearLayout plus its count and name TextViews, giving
    // three views for each of the three channels.
    target.leju_finace_channel = Utils.findRequiredViewAsType(source, R.id.leju_finace_channel, "field 'leju_finace_channel'", LinearLayout.class);
    target.leju_finace_channel_num = Utils.findRequiredViewAsType(source, R.id.leju_finace_channel_num, "field 'leju_finace_channel_num'", TextView.class);
    target.leju_finace_channel_name = Utils.findRequiredViewAsType(source, R.id.leju_finace_channel_name, "field 'leju_finace_channel_name'", TextView.class);
    target.leju_all_channel = Utils.findRequiredViewAsType(source, R.id.leju_all_channel, "field 'leju_all_channel'", LinearLayout.class);
    target.leju_all_channel_num = Utils.findRequiredViewAsType(source, R.id.leju_all_channel_num, "field 'leju_all_channel_num'", TextView.class);
    target.leju_all_channel_name = Utils.findRequiredViewAsType(source, R.id.leju_all_channel_name, "field 'leju_all_channel_name'", TextView.class);
    target.all_channel = Utils.findRequiredViewAsType(source, R.id.all_channel, "field 'all_channel'", LinearLayout.class);
    target.all_channel_num = Utils.findRequiredViewAsType(source, R.id.all_channel_num, "field 'all_channel_num'", TextView.class);
    target.all_channel_name = Utils.findRequiredViewAsType(source, R.id.all_channel_name, "field 'all_channel_name'", TextView.class);
    // MyFullListView is a custom widget, so the layout must declare this id with that class, or
    // the cast check fails.
    target.distributeListView = Utils.findRequiredViewAsType(source, R.id.distributeListView, "field 'distributeListView'", MyFullListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotArticleDetailActivity target = this.target;
    // A second unbind finds target already null and throws, so releasing twice is an error instead
    // of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, so any later call sees the released state while the
    // local copy still reaches the activity.
    this.target = null;

    // Nulling each bound field drops the activity's references to its view tree; code that reads
    // these fields after unbind gets null.
    target.body = null;
    target.item_hot_article = null;
    target.image = null;
    target.more_down = null;
    target.more_right = null;
    target.line = null;
    target.title = null;
    target.bt_hot_article_promotion = null;
    target.list_view = null;
    target.list_view_bg = null;
    target.stretchy_ll = null;
    target.data_kanban = null;
    target.promotion_expose_title = null;
    target.promotion_expose_fl_btn = null;
    target.lineChart = null;
    target.pie_chart = null;
    target.num2 = null;
    target.num2_1 = null;
    target.num3 = null;
    target.num3_1 = null;
    target.num4 = null;
    target.num4_1 = null;
    target.distribute = null;
    target.time = null;
    target.Workflow_status_layout = null;
    target.Workflow_status = null;
    target.Workflow_status_describe = null;
    target.distribute_partentlayout = null;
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
  }
}
