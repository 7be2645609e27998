/*
 * Callback that asks the ActivityMonitor singleton to scan decor views with the flag true; the
 * preview dialog argument is not kept.
 */
package com.prilania.cysdk.circle;

import app.page.tracker.Callback;

import com.prilania.cysdk.collection.ActivityMonitor;

class EnableCollectionAction2 extends Callback {

    EnableCollectionAction2(PickedPreviewDialog dialog) {
    }

    @Override
    public void call() {
        ActivityMonitor.getInstance().scanDecorViews(true);
    }
}
