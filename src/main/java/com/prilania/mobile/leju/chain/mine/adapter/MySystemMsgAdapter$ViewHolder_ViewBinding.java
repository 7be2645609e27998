/*
 * Connects the time, content and title text views of a system message row to the fields of
 * MySystemMsgAdapter.ViewHolder, and clears them on unbind. ButterKnife.bind on that holder
 * locates this class by the holder's binary name plus "_ViewBinding".
 */
package com.prilania.mobile.leju.chain.mine.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;

public class MySystemMsgAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MySystemMsgAdapter.ViewHolder target;

  @UiThread
  public MySystemMsgAdapter$ViewHolder_ViewBinding(MySystemMsgAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view that is not a TextView throws here, naming the field in the message.
    target.msg_time = Utils.findRequiredViewAsType(source, R.id.msg_time, "field 'msg_time'", TextView.class);
    target.msg_content = Utils.findRequiredViewAsType(source, R.id.msg_content, "field 'msg_content'", TextView.class);
    target.msg_title = Utils.findRequiredViewAsType(source, R.id.msg_title, "field 'msg_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySystemMsgAdapter.ViewHolder target = this.target;
    // unbind may run once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msg_time = null;
    target.msg_content = null;
    target.msg_title = null;
  }
}
