/*
 * Opens a preview of the chooser's selected nodes when more than one is selected and an activity
 * is current, then closes the chooser.
 */
package com.prilania.cysdk.circle;

import android.app.Activity;
import android.view.View;

/**
 * 选择多个视图
 */
class MultiChoiceDialogClickListener implements View.OnClickListener {
    private CircleModeChooserDialog chooser;

    MultiChoiceDialogClickListener(CircleModeChooserDialog chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(View v) {
        // With zero or one selected node, or no current activity, the click does nothing and the
        // chooser stays open.
        if (chooser.getSelectedNodes() != null && chooser.getSelectedNodes().size() > 1) {
            Activity curAty = chooser.getCircleManager().getCurrentActivity();
            if (curAty != null) {
                PickedPreviewDialog dialog = new PickedPreviewDialog();
                dialog.setData(curAty, chooser.getSelectedNodes());
                chooser.getCircleManager().showDialog(dialog, PickedPreviewDialog.class.getName());
                chooser.dismiss();
            }
        }
    }
}
