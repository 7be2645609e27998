/*
 * Connects MineFragment's public view fields to views found under a given root, and clears them
 * again. The constructor looks up each field by id and assigns it; unbind nulls the same fields
 * and forgets the target. unbind may run only once per binding.
 */
package com.prilania.mobile.leju.chain.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; a null value marks the binding as already cleared.
     */
    private MineFragment target;

    @UiThread
    public MineFragment_ViewBinding(MineFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the id is missing from
        // source or the view has another type, so a layout lacking any of these ids fails at bind
        // time rather than on first use.
        target.usrIcon = Utils.findRequiredViewAsType(source, R.id.usrIcon, "field 'usrIcon'", ImageView.class);
        target.mine_examine = Utils.findRequiredViewAsType(source, R.id.mine_examine, "field 'mine_examine'", TextView.class);
        target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
        target.user_type = Utils.findRequiredViewAsType(source, R.id.user_type, "field 'user_type'", TextView.class);
        target.mine_distribute = Utils.findRequiredViewAsType(source, R.id.mine_distribute, "field 'mine_distribute'", TextView.class);
        target.mine_service = Utils.findRequiredViewAsType(source, R.id.mine_service, "field 'mine_service'", TextView.class);
        target.mine_system = Utils.findRequiredViewAsType(source, R.id.mine_system, "field 'mine_system'", TextView.class);
        target.my_follow_layout = Utils.findRequiredViewAsType(source, R.id.my_follow_layout, "field 'my_follow_layout'", RelativeLayout.class);
        target.my_account_manage_layout = Utils.findRequiredViewAsType(source, R.id.my_account_manage_layout, "field 'my_account_manage_layout'", RelativeLayout.class);
        target.my_feedback_layout = Utils.findRequiredViewAsType(source, R.id.my_feedback_layout, "field 'my_feedback_layout'", RelativeLayout.class);
        target.my_about_us_layout = Utils.findRequiredViewAsType(source, R.id.my_about_us_layout, "field 'my_about_us_layout'", RelativeLayout.class);
        target.user_account_Layout = Utils.findRequiredViewAsType(source, R.id.user_account_Layout, "field 'user_account_Layout'", LinearLayout.class);
        // These two fields are declared as View, so only the view's presence is checked, not its
        // type.
        target.my_account_manage_layout_divide = Utils.findRequiredView(source, R.id.my_account_manage_layout_divide, "field 'my_account_manage_layout_divide'");
        target.my_my_user_privcy_layout = Utils.findRequiredView(source, R.id.my_my_user_privcy_layout, "field 'my_my_user_privcy_layout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping each reference lets the fragment outlive its view hierarchy without holding on
        // to the old views.
        target.usrIcon = null;
        target.mine_examine = null;
        target.user_name = null;
        target.user_type = null;
        target.mine_distribute = null;
        target.mine_service = null;
        target.mine_system = null;
        target.my_follow_layout = null;
        target.my_account_manage_layout = null;
        target.my_feedback_layout = null;
        target.my_about_us_layout = null;
        target.user_account_Layout = null;
        target.my_account_manage_layout_divide = null;
        target.my_my_user_privcy_layout = null;
    }
}
