/*
 * Looks up the draft row's five views inside the source view, casts each to its declared widget
 * type and stores it on the holder; unbind later sets those fields back to null. The stored holder
 * reference marks the binding as live, so unbind is meant to follow the constructor exactly once,
 * and a second call throws.
 */
package com.prilania.mobile.leju.chain.article.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ArticleDraftListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ArticleDraftListAdapter.ViewHolder holder;

    @UiThread
    public ArticleDraftListAdapter$ViewHolder_ViewBinding(ArticleDraftListAdapter.ViewHolder target, View source) {
        this.holder = target;
        // Each lookup fails with an error naming the quoted field if the view is absent or of
        // another type, rather than leaving the field null.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.user_edit = Utils.findRequiredViewAsType(source, 2131297179, "field 'user_edit'", TextView.class);
        target.image = Utils.findRequiredViewAsType(source, com.ralratra.chat.R.id.image, "field 'image'", ImageView.class);
        target.user_delete = Utils.findRequiredViewAsType(source, 2131297178, "field 'user_delete'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        ArticleDraftListAdapter.ViewHolder holder = this.holder;
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;
        holder.title = null;
        holder.time = null;
        holder.user_edit = null;
        holder.image = null;
        holder.user_delete = null;
    }
}
