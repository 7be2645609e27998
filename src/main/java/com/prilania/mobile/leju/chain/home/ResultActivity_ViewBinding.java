/*
 * Butter Knife binding for ResultActivity: the constructor finds the required body view by id in
 * the source view and stores it in the activity's field, and unbind() clears that field once,
 * throwing IllegalStateException on a second call.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvenix.http.R;

public class ResultActivity_ViewBinding implements Unbinder {
    private ResultActivity target;

    @UiThread
    public ResultActivity_ViewBinding(ResultActivity target, View source) {
        this.target = target;

        target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.body = null;
    }
}
