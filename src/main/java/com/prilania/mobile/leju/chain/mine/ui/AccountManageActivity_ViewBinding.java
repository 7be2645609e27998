/*
 * Connects four annotated fields of AccountManageActivity to views in the source hierarchy and
 * clears them in unbind. Each lookup uses findRequiredViewAsType, which throws if a view is
 * missing or has a different type.
 */
package com.prilania.mobile.leju.chain.mine.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralratra.chat.R;
import com.widget.LoadLayout;

public class AccountManageActivity_ViewBinding implements Unbinder {
	private AccountManageActivity target;

	@UiThread
	public AccountManageActivity_ViewBinding(AccountManageActivity target, View source) {
		this.target = target;

		target.loadLayout = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'loadLayout'", LoadLayout.class);
		// The list view is found by the same numeric id as its @BindView annotation, so the two
		// must change together.
		target.listView = Utils.findRequiredViewAsType(source, 2131296724, "field 'listView'", ListView.class);
		target.remind_msg = Utils.findRequiredViewAsType(source, R.id.remind_msg, "field 'remind_msg'", TextView.class);
		target.remind_msg_layout = Utils.findRequiredViewAsType(source, R.id.remind_msg_layout, "field 'remind_msg_layout'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		AccountManageActivity target = this.target;
		// Once unbind has cleared target, any further call throws instead of nulling the fields a
		// second time.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.loadLayout = null;
		target.listView = null;
		target.remind_msg = null;
		target.remind_msg_layout = null;
	}
}
