/*
 * A row of a list dialog: a title looked up with a Context, and an action run when the row is
 * tapped.
 */
package com.prilania.mobile.leju.chain.dialog;

import android.content.Context;

public interface DialogItem {

    /* 获取列表项标题 */
    String getTitle(Context context);

    /* 获取列表项操作 */
    ItemAction getAction();

    interface ItemAction {
        void run();
    }


}
