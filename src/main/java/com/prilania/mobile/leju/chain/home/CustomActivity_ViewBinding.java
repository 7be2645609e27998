/*
 * Connects CustomActivity's eleven view fields to required views in the source layout, failing
 * through findRequiredView when any id is missing, and clears every one of them in unbind. Most
 * ids come from the butterknife.R import. Once unbind has run, target is null and a second call
 * throws IllegalStateException.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CustomActivity_ViewBinding implements Unbinder {
    private CustomActivity target;

    @UiThread
    public CustomActivity_ViewBinding(CustomActivity target, View source) {
        this.target = target;

        // Each lookup passes a field description that is used to name the field if the view is
        // missing or of the wrong type.
        target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", LinearLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.fl_content = Utils.findRequiredView(source, R.id.fl_content, "field 'fl_content'");
        target.title_content = Utils.findRequiredViewAsType(source, R.id.title_content, "field 'title_content'", TextView.class);
        // Resolved through com.fenvenix.http.R, unlike the other fields here.
        target.content = Utils.findRequiredViewAsType(source, com.fenvenix.http.R.id.content, "field 'content'", TextView.class);
        target.modify = Utils.findRequiredView(source, R.id.modify, "field 'modify'");
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
        target.leju_logo = Utils.findRequiredViewAsType(source, R.id.leju_logo, "field 'leju_logo'", ImageView.class);
        target.qr_code = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'qr_code'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a later unbind call fails at the null check
        // above instead of nulling the fields twice.
        this.target = null;

        target.body = null;
        target.title = null;
        target.time = null;
        target.fl_content = null;
        target.title_content = null;
        target.content = null;
        target.modify = null;
        target.line = null;
        target.logo = null;
        target.leju_logo = null;
        target.qr_code = null;
    }
}
