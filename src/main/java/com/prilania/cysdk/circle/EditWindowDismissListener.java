/*
 * Click listener that only dismisses the edit window it was built with, whatever view was clicked.
 */
package com.prilania.cysdk.circle;

import android.view.View;

/**
 * 类描述：点击后关闭指定弹窗
 */
class EditWindowDismissListener implements View.OnClickListener {
    private EditWindow editWindow;

    EditWindowDismissListener(EditWindow editWindow){
        this.editWindow = editWindow;
    }

    @Override
    public void onClick(View v) {
        editWindow.dismiss();
    }
}
