/*
 * Assigns FeedBackActivity's four bound view fields from a root view by their ids, and sets them
 * back to null on unbind, after which those fields must not be used.
 */
package com.prilania.mobile.leju.chain.mine.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralratra.chat.R;
import com.widget.LoadLayout;

public class FeedBackActivity_ViewBinding implements Unbinder {
    private FeedBackActivity target;

    /**
     * Each lookup is required: a missing id or a view of the wrong type makes Utils throw, naming
     * the field in the message.
     */
    @UiThread
    public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
        this.target = target;

        target.feed_back_content = Utils.findRequiredViewAsType(source, R.id.feed_back_content, "field 'feed_back_content'", EditText.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.text_count = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'text_count'", TextView.class);
        target.load_layout = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'load_layout'", LoadLayout.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        FeedBackActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.feed_back_content = null;
        target.recyclerView = null;
        target.text_count = null;
        target.load_layout = null;
    }
}
