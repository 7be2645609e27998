/*
 * Collect listener that matches items exactly as the base class does and ignores every collected
 * item; the dialog argument is not kept.
 */
package com.prilania.cysdk.circle;

import app.ui.view.collect.CollectListener;

import com.prilania.cysdk.collection.CollectItem;

class NoopElementListener extends CollectListener {

    NoopElementListener(CircleModeChooserDialog dialog) {
    }

    @Override
    public void onCollect(CollectItem item) {
    }

    @Override
    public boolean matches(CollectItem item) {
        return super.matches(item);
    }
}
