/*
 * Fills the activity's annotated view fields from a source view, then clears them again on unbind.
 * Each lookup fails if the view is missing or has the wrong type, which catches layout mismatches
 * as soon as binding runs. Clearing the fields lets the activity drop its references to the views.
 */
package com.prilania.mobile.leju.chain.article;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.android.sdk.R;

public class ArticleDistributeCityActivity_ViewBinding implements Unbinder {
    private ArticleDistributeCityActivity target;

    /**
     * Runs on the UI thread and assigns every field the activity marks with BindView, writing them
     * directly because they are not private.
     */
    @UiThread
    public ArticleDistributeCityActivity_ViewBinding(ArticleDistributeCityActivity target, View source) {
        this.target = target;

        target.body = Utils.findRequiredView(source, R.id.body, "field 'body'");
        target.select_num = Utils.findRequiredViewAsType(source, R.id.select_num, "field 'select_num'", TextView.class);
        target.submit_layout = Utils.findRequiredViewAsType(source, R.id.submit_layout, "field 'submit_layout'", LinearLayout.class);
        target.submit_text = Utils.findRequiredViewAsType(source, R.id.submit_text, "field 'submit_text'", TextView.class);
        target.channel_bottom_layout = Utils.findRequiredViewAsType(source, R.id.channel_bottom_layout, "field 'channel_bottom_layout'", LinearLayout.class);
        // Looked up by the same numeric id that the activity's annotation uses.
        target.mRecycler = Utils.findRequiredViewAsType(source, 2131296928, "field 'mRecycler'", RecyclerView.class);
        target.select_btn_btn = Utils.findRequiredViewAsType(source, R.id.select_btn_btn, "field 'select_btn_btn'", TextView.class);
        target.select_btn_layout = Utils.findRequiredViewAsType(source, R.id.select_btn_layout, "field 'select_btn_layout'", LinearLayout.class);
        target.recycler_horizontal_list = Utils.findRequiredViewAsType(source, R.id.recycler_horizontal_list, "field 'recycler_horizontal_list'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ArticleDistributeCityActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.body = null;
        target.select_num = null;
        target.submit_layout = null;
        target.submit_text = null;
        target.channel_bottom_layout = null;
        target.mRecycler = null;
        target.select_btn_btn = null;
        target.select_btn_layout = null;
        target.recycler_horizontal_list = null;
    }
}
