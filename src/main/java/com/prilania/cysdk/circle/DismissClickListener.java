/*
 * Click handler that dismisses the PickedPreviewDialog given to it whenever the bound view is
 * clicked.
 */
package com.prilania.cysdk.circle;

import android.view.View;

/**
 * 功能描述：取消功能按钮监听器
 */
class DismissClickListener implements View.OnClickListener {
    private PickedPreviewDialog fragment;

    DismissClickListener(PickedPreviewDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dismiss();
    }
}
