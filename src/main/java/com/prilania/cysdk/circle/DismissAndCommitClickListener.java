/*
 * Click handler that closes the chooser dialog, then calls the presenter's commit and after that
 * its reset, in that order.
 */
package com.prilania.cysdk.circle;

import android.view.View;

class DismissAndCommitClickListener implements View.OnClickListener {

    private CircleModeChooserDialog dialog;

    DismissAndCommitClickListener(CircleModeChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.getPresenter().commit();
        dialog.getPresenter().reset();
    }
}
