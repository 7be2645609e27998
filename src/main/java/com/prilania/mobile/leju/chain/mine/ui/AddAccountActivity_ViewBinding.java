/*
 * Wires the three EditText fields and the LoadLayout of AddAccountActivity to views found by id in
 * the source view, and nulls them in unbind. Each lookup uses findRequiredViewAsType, which throws
 * if the view is absent or of another type.
 */
package com.prilania.mobile.leju.chain.mine.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralratra.chat.R;
import com.widget.LoadLayout;

public class AddAccountActivity_ViewBinding implements Unbinder {
	private AddAccountActivity target;

	@UiThread
	public AddAccountActivity_ViewBinding(AddAccountActivity target, View source) {
		this.target = target;

		target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", EditText.class);
		target.user_mobile = Utils.findRequiredViewAsType(source, R.id.user_mobile, "field 'user_mobile'", EditText.class);
		target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", EditText.class);
		target.load_layout = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'load_layout'", LoadLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		AddAccountActivity target = this.target;
		// The first unbind clears target, so a second call throws rather than touching the
		// activity.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.user_name = null;
		target.user_mobile = null;
		target.remarks = null;
		target.load_layout = null;
	}
}
