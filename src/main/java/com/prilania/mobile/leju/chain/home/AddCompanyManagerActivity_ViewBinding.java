/*
 * Finds the required body layout in the source view and assigns it to the activity's body field;
 * unbind clears it and the stored target.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.android.sdk.R;

public class AddCompanyManagerActivity_ViewBinding implements Unbinder {
    private AddCompanyManagerActivity target;

    @UiThread
    public AddCompanyManagerActivity_ViewBinding(AddCompanyManagerActivity target, View source) {
        this.target = target;

        target.body = Utils.findRequiredViewAsType(source, R.id.activity_add_company_manager_body, "field 'body'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddCompanyManagerActivity target = this.target;
        // Because target is nulled below, a second unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.body = null;
    }
}
