/*
 * Attaches tv_version of AboutUsActivity to the TextView found in the source view and detaches it
 * again in unbind.
 */
package com.prilania.mobile.leju.chain.mine.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralratra.chat.R;

public class AboutUsActivity_ViewBinding implements Unbinder {
	private AboutUsActivity target;

	@UiThread
	public AboutUsActivity_ViewBinding(AboutUsActivity target, View source) {
		this.target = target;

		target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		AboutUsActivity target = this.target;
		// Only the first unbind succeeds: it clears target, so a repeated call throws instead of
		// touching the activity again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tv_version = null;
	}
}
