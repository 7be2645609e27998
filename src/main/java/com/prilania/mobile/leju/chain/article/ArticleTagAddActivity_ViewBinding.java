/*
 * Connects the activity's @BindView fields to views found in a layout, and later releases them.
 * The constructor looks up each id under source with Utils.findRequiredViewAsType, which requires
 * the view to exist with the given type and names the quoted field in its error message. unbind
 * clears each of those fields and the stored target. Construction must come first, and unbind may
 * run only once.
 */
package com.prilania.mobile.leju.chain.article;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;
import com.widget.LoadLayout;
import com.widget.MyFullListView;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * Used as butterknife's Unbinder, so whoever holds it calls unbind when the views are no longer
 * needed.
 */
public class ArticleTagAddActivity_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can reach the activity; set to null on the first unbind.
     */
    private ArticleTagAddActivity target;

    /**
     * Assigns straight into the activity's package-private fields, which is why it shares the
     * activity's package.
     */
    @UiThread
    public ArticleTagAddActivity_ViewBinding(ArticleTagAddActivity target, View source) {
        this.target = target;

        // The description string appears only in the error raised when the id is missing or the
        // view has another type.
        target.searchTagEd = Utils.findRequiredViewAsType(source, R.id.search_tag_ed, "field 'searchTagEd'", EditText.class);
        target.clear_btn = Utils.findRequiredViewAsType(source, R.id.clear_btn, "field 'clear_btn'", ImageView.class);
        target.cancel_btn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancel_btn'", TextView.class);
        target.all_tag_layout = Utils.findRequiredViewAsType(source, R.id.all_tag_layout, "field 'all_tag_layout'", LinearLayout.class);
        target.history_tag_layout = Utils.findRequiredViewAsType(source, R.id.history_tag_layout, "field 'history_tag_layout'", LinearLayout.class);
        target.search_history_clear = Utils.findRequiredViewAsType(source, R.id.search_history_clear, "field 'search_history_clear'", ImageView.class);
        target.history_tag = Utils.findRequiredViewAsType(source, R.id.history_tag, "field 'history_tag'", TagFlowLayout.class);
        target.select_tag_layout = Utils.findRequiredViewAsType(source, R.id.select_tag_layout, "field 'select_tag_layout'", LinearLayout.class);
        target.tag_has_data_layout = Utils.findRequiredViewAsType(source, R.id.tag_has_data_layout, "field 'tag_has_data_layout'", LinearLayout.class);
        target.select_tag_no_data_layout = Utils.findRequiredViewAsType(source, R.id.select_tag_no_data_layout, "field 'select_tag_no_data_layout'", LinearLayout.class);
        target.select_tag = Utils.findRequiredViewAsType(source, R.id.select_tag, "field 'select_tag'", TagFlowLayout.class);
        target.hot_tag_layout = Utils.findRequiredViewAsType(source, R.id.hot_tag_layout, "field 'hot_tag_layout'", LinearLayout.class);
        target.hot_tag = Utils.findRequiredViewAsType(source, R.id.hot_tag, "field 'hot_tag'", TagFlowLayout.class);
        target.load_layout = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'load_layout'", LoadLayout.class);
        target.search_tag_lv_layout = Utils.findRequiredViewAsType(source, R.id.search_tag_lv_layout, "field 'search_tag_lv_layout'", LinearLayout.class);
        target.search_tag_listView = Utils.findRequiredViewAsType(source, R.id.search_tag_listView, "field 'search_tag_listView'", MyFullListView.class);
        target.empty_layout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'empty_layout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ArticleTagAddActivity target = this.target;
        // A second call finds target already null and fails with IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binder drops its own reference even though the
        // activity object lives on.
        this.target = null;

        // Nulling each view field means the activity no longer holds on to the layout's views
        // after unbinding.
        target.searchTagEd = null;
        target.clear_btn = null;
        target.cancel_btn = null;
        target.all_tag_layout = null;
        target.history_tag_layout = null;
        target.search_history_clear = null;
        target.history_tag = null;
        target.select_tag_layout = null;
        target.tag_has_data_layout = null;
        target.select_tag_no_data_layout = null;
        target.select_tag = null;
        target.hot_tag_layout = null;
        target.hot_tag = null;
        target.load_layout = null;
        target.search_tag_lv_layout = null;
        target.search_tag_listView = null;
        target.empty_layout = null;
    }
}
