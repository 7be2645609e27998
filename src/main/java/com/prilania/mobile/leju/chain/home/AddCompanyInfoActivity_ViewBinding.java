/*
 * Binds AddCompanyInfoActivity's view fields to the views with ids lpv, body, image and
 * change_image inside the given root. It also attaches debouncing click listeners to image and
 * change_image, and both call the activity's onClick. unbind() clears those fields and listeners
 * and may run only once; a second call throws IllegalStateException.
 */
package com.prilania.mobile.leju.chain.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralratra.chat.R;
import com.widget.LinePercentView;

public class AddCompanyInfoActivity_ViewBinding implements Unbinder {
    private AddCompanyInfoActivity target;

    /**
     * Kept so unbind() can remove the click listeners it set.
     */
    private View imageClickView;
    private View changeImageClickView;

    @UiThread
    public AddCompanyInfoActivity_ViewBinding(AddCompanyInfoActivity target, View source) {
        this.target = target;

        target.lpv = Utils.findRequiredViewAsType(source, R.id.lpv, "field 'lpv'", LinePercentView.class);
        target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", LinearLayout.class);
        // findRequiredView throws when the id is absent; the description string names the field
        // and method in that error.
        View view = Utils.findRequiredView(source, R.id.image, "field 'image' and method 'onClick'");
        target.image = Utils.castView(view, R.id.image, "field 'image'", ImageView.class);
        imageClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.change_image, "field 'change_image' and method 'onClick'");
        target.change_image = Utils.castView(view, R.id.change_image, "field 'change_image'", TextView.class);
        changeImageClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddCompanyInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind() fail the check above.
        this.target = null;

        target.lpv = null;
        target.body = null;
        target.image = null;
        target.change_image = null;

        imageClickView.setOnClickListener(null);
        imageClickView = null;
        changeImageClickView.setOnClickListener(null);
        changeImageClickView = null;
    }
}
