/*
 * Binds DataFragment's views from a source view into the fragment's fields, wires seven click
 * handlers, and undoes both in unbind. The constructor looks up each view by resource id and
 * assigns it to the matching fragment field. Seven views also get a debounced listener that
 * forwards the click to target.onClick; four of them are stored in fragment fields as well, and
 * three are referenced only here. Each instance binds one view tree and may be unbound once.
 */
package com.prilania.mobile.leju.chain.data;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.widget.DataTable;
import com.widget.DataTableFour;
import com.widget.ProgressViewData;
import com.widget.TimeView;
import com.widget.tab.TabIndicatorTitleLayout;

public class DataFragment_ViewBinding implements Unbinder {
  /**
   * target is the fragment whose fields are filled in; it becomes null in unbind, and that is how
   * a second unbind is detected.
   */
  private DataFragment target;

  /**
   * Each of these fields holds the clickable view found by the id in its name. They are kept apart
   * from the fragment's fields so unbind can still reach the views after those fields are nulled.
   */
  private View view2131296434;
  private View view2131296366;
  private View view2131296791;
  private View view2131296788;
  private View view2131296793;
  private View view2131296394;
  private View view2131297119;

  /**
   * target is final because the anonymous listeners capture it, so each listener holds the
   * fragment until unbind removes that listener.
   */
  @UiThread
  public DataFragment_ViewBinding(final DataFragment target, View source) {
    this.target = target;

    // A missing id throws IllegalStateException naming the quoted field; lookups run in order, so
    // a failure leaves every earlier field set and every later one unset.
    target.fl_title = Utils.findRequiredView(source, 2131296577, "field 'fl_title'");
    target.status_bar_header = Utils.findRequiredView(source, 2131297042, "field 'status_bar_header'");
    target.root = Utils.findRequiredView(source, 2131296954, "field 'root'");
    // findRequiredViewAsType also checks the view's class and throws if it differs, so a
    // widget-type change in the layout fails here rather than at first use.
    target.body = Utils.findRequiredViewAsType(source, 2131296383, "field 'body'", ScrollView.class);
    target.body1 = Utils.findRequiredViewAsType(source, 2131296384, "field 'body1'", ScrollView.class);
    target.body_ll = Utils.findRequiredViewAsType(source, 2131296385, "field 'body_ll'", LinearLayout.class);
    target.time_view = Utils.findRequiredViewAsType(source, 2131297101, "field 'time_view'", TimeView.class);
    target.time_view_top = Utils.findRequiredViewAsType(source, 2131297102, "field 'time_view_top'", TimeView.class);
    target.title_share = Utils.findRequiredView(source, 2131297114, "field 'title_share'");
    target.logo = Utils.findRequiredViewAsType(source, 2131296747, "field 'logo'", ImageView.class);
    // Unlike the other lookups, this id is the constant R.id.title from the imported butterknife.R
    // class, not a numeric literal.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.title_time = Utils.findRequiredViewAsType(source, 2131297116, "field 'title_time'", TextView.class);
    // pv1 and pv are separate required lookups, so the layout must contain both.
    target.pv1 = Utils.findRequiredViewAsType(source, 2131296916, "field 'pv1'", ProgressViewData.class);
    target.pv = Utils.findRequiredViewAsType(source, 2131296915, "field 'pv'", ProgressViewData.class);
    target.user_data = Utils.findRequiredViewAsType(source, 2131297176, "field 'user_data'", LinearLayout.class);
    target.user_data1 = Utils.findRequiredViewAsType(source, 2131297177, "field 'user_data1'", LinearLayout.class);
    target.fl_info = Utils.findRequiredView(source, 2131296572, "field 'fl_info'");
    target.fl_info1 = Utils.findRequiredView(source, 2131296573, "field 'fl_info1'");
    target.tv_tip = Utils.findRequiredViewAsType(source, 2131297155, "field 'tv_tip'", TextView.class);
    target.tv_tip1 = Utils.findRequiredViewAsType(source, 2131297156, "field 'tv_tip1'", TextView.class);
    target.overview_1 = Utils.findRequiredView(source, 2131296856, "field 'overview_1'");
    target.overview = Utils.findRequiredView(source, 2131296853, "field 'overview'");
    target.overview1_1 = Utils.findRequiredView(source, 2131296855, "field 'overview1_1'");
    target.overview1 = Utils.findRequiredView(source, 2131296854, "field 'overview1'");
    target.distribute_detail_title = Utils.findRequiredView(source, 2131296509, "field 'distribute_detail_title'");
    target.distribute_detail_title1 = Utils.findRequiredView(source, 2131296510, "field 'distribute_detail_title1'");
    target.dt_distribute = Utils.findRequiredViewAsType(source, 2131296519, "field 'dt_distribute'", DataTableFour.class);
    target.dt_distribute1 = Utils.findRequiredViewAsType(source, 2131296520, "field 'dt_distribute1'", DataTableFour.class);
    // view is a reused local that holds each clickable view long enough to store it in the
    // fragment field and in the matching kept field, and then to attach the listener.
    View view;
    // The description names both the field and the method, so an error for a missing view points
    // at both bindings that need it.
    view = Utils.findRequiredView(source, 2131296788, "field 'more_distribute' and method 'onClick'");
    target.more_distribute = view;
    view2131296788 = view;
    // The debouncing listener ignores clicks that follow an accepted one until the main thread
    // re-enables clicking, so a fast double tap reaches doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven listeners call the same onClick with the clicked view, and that argument is
        // the only thing that separates the sources.
        target.onClick(v);
      }
    });
    // title_promotion is a plain View lookup with no listener and no type check.
    target.title_promotion = Utils.findRequiredView(source, 2131297113, "field 'title_promotion'");
    target.tab_layout_parent = Utils.findRequiredViewAsType(source, 2131297062, "field 'tab_layout_parent'", HorizontalScrollView.class);
    target.tab_layout = Utils.findRequiredViewAsType(source, 2131297061, "field 'tab_layout'", TabIndicatorTitleLayout.class);
    target.line_promotion = Utils.findRequiredView(source, 2131296721, "field 'line_promotion'");
    target.vp = Utils.findRequiredViewAsType(source, 2131297199, "field 'vp'", ViewPager.class);
    target.promotion_detail_title = Utils.findRequiredView(source, 2131296888, "field 'promotion_detail_title'");
    target.promotion_detail_title1 = Utils.findRequiredView(source, 2131296889, "field 'promotion_detail_title1'");
    target.distribute_share = Utils.findRequiredViewAsType(source, 2131296515, "field 'distribute_share'", LinearLayout.class);
    target.dt_promotion = Utils.findRequiredViewAsType(source, 2131296526, "field 'dt_promotion'", DataTable.class);
    target.sold_out_detail_title1 = Utils.findRequiredView(source, 2131297026, "field 'sold_out_detail_title1'");
    target.sold_out_detail_title = Utils.findRequiredView(source, 2131297025, "field 'sold_out_detail_title'");
    // more_sold_out follows the same three steps as more_distribute: fragment field, kept view,
    // then listener.
    view = Utils.findRequiredView(source, 2131296793, "field 'more_sold_out' and method 'onClick'");
    target.more_sold_out = view;
    view2131296793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // dt_sold_out and dt_sold_out1 are each checked to be a DataTable.
    target.dt_sold_out = Utils.findRequiredViewAsType(source, 2131296528, "field 'dt_sold_out'", DataTable.class);
    target.dt_sold_out1 = Utils.findRequiredViewAsType(source, 2131296529, "field 'dt_sold_out1'", DataTable.class);
    target.tv_hot_article = Utils.findRequiredViewAsType(source, 2131297143, "field 'tv_hot_article'", TextView.class);
    target.dt_hot_article = Utils.findRequiredViewAsType(source, 2131296524, "field 'dt_hot_article'", DataTable.class);
    target.hot_article_detail_title1 = Utils.findRequiredView(source, 2131296635, "field 'hot_article_detail_title1'");
    target.dt_hot_article1 = Utils.findRequiredViewAsType(source, 2131296525, "field 'dt_hot_article1'", DataTable.class);
    // to_understand_hot_article is both a fragment field and a click source.
    view = Utils.findRequiredView(source, 2131297119, "field 'to_understand_hot_article' and method 'onClick'");
    target.to_understand_hot_article = view;
    view2131297119 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // bt_hot_article is bound the same way, as the fourth view that has both a field and a
    // listener.
    view = Utils.findRequiredView(source, 2131296394, "field 'bt_hot_article' and method 'onClick'");
    target.bt_hot_article = view;
    view2131296394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The lookups from here through lineChart1 set fields only and attach no listeners.
    target.gailan_title = Utils.findRequiredView(source, 2131296593, "field 'gailan_title'");
    target.gailan_title1 = Utils.findRequiredView(source, 2131296594, "field 'gailan_title1'");
    target.gailan_detail_title = Utils.findRequiredView(source, 2131296591, "field 'gailan_detail_title'");
    target.gailan_detail_title1 = Utils.findRequiredView(source, 2131296592, "field 'gailan_detail_title1'");
    target.gailan_detail = Utils.findRequiredView(source, 2131296589, "field 'gailan_detail'");
    target.gailan_detail1 = Utils.findRequiredView(source, 2131296590, "field 'gailan_detail1'");
    // These step-count views are checked to be TextView, so the fragment can set their text
    // without casting.
    target.exposure_step_num = Utils.findRequiredViewAsType(source, 2131296556, "field 'exposure_step_num'", TextView.class);
    target.read_step_num = Utils.findRequiredViewAsType(source, 2131296920, "field 'read_step_num'", TextView.class);
    target.exposure_step_num1 = Utils.findRequiredViewAsType(source, 2131296557, "field 'exposure_step_num1'", TextView.class);
    target.read_step_num1 = Utils.findRequiredViewAsType(source, 2131296921, "field 'read_step_num1'", TextView.class);
    target.line_chat1 = Utils.findRequiredView(source, 2131296720, "field 'line_chat1'");
    target.line_chat = Utils.findRequiredView(source, 2131296719, "field 'line_chat'");
    target.lineChart_layout = Utils.findRequiredViewAsType(source, 2131296717, "field 'lineChart_layout'", LinearLayout.class);
    // lineChart and lineChart1 are checked to be the charting library's LineChart.
    target.lineChart = Utils.findRequiredViewAsType(source, 2131296715, "field 'lineChart'", LineChart.class);
    target.lineChart_layout1 = Utils.findRequiredViewAsType(source, 2131296718, "field 'lineChart_layout1'", LinearLayout.class);
    target.lineChart1 = Utils.findRequiredViewAsType(source, 2131296716, "field 'lineChart1'", LineChart.class);
    // This view is bound only for its click: the description names just the method, no fragment
    // field receives it, and view2131296434 is the only reference kept to it.
    view = Utils.findRequiredView(source, 2131296434, "method 'onClick'");
    view2131296434 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Like 2131296434, this view is kept only here so that unbind can detach its listener.
    view = Utils.findRequiredView(source, 2131296366, "method 'onClick'");
    view2131296366 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This is the last of the three listener-only views.
    view = Utils.findRequiredView(source, 2131296791, "method 'onClick'");
    view2131296791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken so the fields can still be cleared after this.target is set to null.
    DataFragment target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before any field is cleared, so a repeat call is rejected even if clearing
    // stops partway.
    this.target = null;

    // Nulling each field drops the fragment's references to views from the bound tree.
    target.fl_title = null;
    target.status_bar_header = null;
    target.root = null;
    target.body = null;
    target.body1 = null;
    target.body_ll = null;
    target.time_view = null;
    target.time_view_top = null;
    target.title_share = null;
    target.logo = null;
    target.title = null;
    target.title_time = null;
    target.pv1 = null;
    target.pv = null;
    target.user_data = null;
    target.user_data1 = null;
    target.fl_info = null;
    target.fl_info1 = null;
    target.tv_tip = null;
    target.tv_tip1 = null;
    target.overview_1 = null;
    target.overview = null;
    target.overview1_1 = null;
    target.overview1 = null;
    target.distribute_detail_title = null;
    target.distribute_detail_title1 = null;
    target.dt_distribute = null;
    target.dt_distribute1 = null;
    // more_distribute is nulled here, and its listener is removed further down through
    // view2131296788.
    target.more_distribute = null;
    target.title_promotion = null;
    target.tab_layout_parent = null;
    target.tab_layout = null;
    target.line_promotion = null;
    target.vp = null;
    target.promotion_detail_title = null;
    target.promotion_detail_title1 = null;
    target.distribute_share = null;
    target.dt_promotion = null;
    target.sold_out_detail_title1 = null;
    target.sold_out_detail_title = null;
    // more_sold_out likewise keeps its listener until view2131296793 is cleared below.
    target.more_sold_out = null;
    target.dt_sold_out = null;
    target.dt_sold_out1 = null;
    target.tv_hot_article = null;
    target.dt_hot_article = null;
    target.hot_article_detail_title1 = null;
    target.dt_hot_article1 = null;
    target.to_understand_hot_article = null;
    target.bt_hot_article = null;
    target.gailan_title = null;
    target.gailan_title1 = null;
    target.gailan_detail_title = null;
    target.gailan_detail_title1 = null;
    target.gailan_detail = null;
    target.gailan_detail1 = null;
    target.exposure_step_num = null;
    target.read_step_num = null;
    target.exposure_step_num1 = null;
    target.read_step_num1 = null;
    target.line_chat1 = null;
    target.line_chat = null;
    target.lineChart_layout = null;
    target.lineChart = null;
    target.lineChart_layout1 = null;
    target.lineChart1 = null;

    // Listeners are removed through the kept views because the fragment's fields were nulled
    // above. Removing a listener also drops its captured reference to the fragment.
    view2131296788.setOnClickListener(null);
    view2131296788 = null;
    view2131296793.setOnClickListener(null);
    view2131296793 = null;
    view2131297119.setOnClickListener(null);
    view2131297119 = null;
    view2131296394.setOnClickListener(null);
    view2131296394 = null;
    // The three listener-only views are detached last; they are never referenced through fragment
    // fields.
    view2131296434.setOnClickListener(null);
    view2131296434 = null;
    view2131296366.setOnClickListener(null);
    view2131296366 = null;
    view2131296791.setOnClickListener(null);
    view2131296791 = null;
  }
}
