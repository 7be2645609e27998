/*
 * Click handler that closes the mode chooser and ends the session of the CircleManager reached
 * through it.
 */
package com.prilania.cysdk.circle;

import android.view.View;

/**
 * 功能描述：选择页监听
 */
class ModeChooserClickListener implements View.OnClickListener {

    private CircleModeChooserDialog dialog;

    ModeChooserClickListener(CircleModeChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before close is called on its manager.
        dialog.dismiss();
        //关闭
        dialog.getCircleManager().close();


    }


}
