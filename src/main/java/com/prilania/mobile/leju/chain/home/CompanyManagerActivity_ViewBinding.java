/*
 * Connects CompanyManagerActivity's listView field to the required R.id.listView view in the
 * source layout, and clears it again in unbind; a second unbind throws IllegalStateException
 * because target has already been set to null.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.android.sdk.R;

public class CompanyManagerActivity_ViewBinding implements Unbinder {
    private CompanyManagerActivity target;

    @UiThread
    public CompanyManagerActivity_ViewBinding(CompanyManagerActivity target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CompanyManagerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
    }
}
