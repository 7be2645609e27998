/*
 * Switch listener that passes the new checked state to the CircleManager singleton's setEnabled;
 * the dialog argument is not kept.
 */
package com.prilania.cysdk.circle;

import android.widget.CompoundButton;

class SwitchToggleListener implements CompoundButton.OnCheckedChangeListener {
    SwitchToggleListener(CircleModeChooserDialog dialog) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 切换Controller状态
        CircleManager.getInstance().setEnabled(isChecked);
    }
}
