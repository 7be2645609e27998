/*
 * Binds CustomModifyActivity's body field to its LinearLayout in a given root view and clears it
 * on unbind. A second call to unbind throws because the stored target is already null.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;

public class CustomModifyActivity_ViewBinding implements Unbinder {
    private CustomModifyActivity target;

    @UiThread
    public CustomModifyActivity_ViewBinding(CustomModifyActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a LinearLayout.
        target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'",
                LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomModifyActivity target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.body = null;
    }
}
