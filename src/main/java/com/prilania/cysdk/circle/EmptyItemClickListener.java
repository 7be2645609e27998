/*
 * List item click handler whose clicks have no effect; the dialog passed to its constructor is
 * neither stored nor used.
 */
package com.prilania.cysdk.circle;

import android.view.View;
import android.widget.AdapterView;

/**
 * 功能描述：空的条目点击监听
 */
class EmptyItemClickListener implements AdapterView.OnItemClickListener {

    EmptyItemClickListener(PickedPreviewDialog fragment) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // 空实现，不具备任何作用
    }
}
