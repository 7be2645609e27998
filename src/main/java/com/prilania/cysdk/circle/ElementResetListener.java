/*
 * Collect listener that calls reset on every item it receives; the TagsOwner argument is not
 * stored.
 */
package com.prilania.cysdk.circle;

import app.ui.view.collect.CollectListener;

import com.prilania.cysdk.collection.CollectItem;

class ElementResetListener extends CollectListener {

    ElementResetListener(TagsOwner tagsOwner) {
    }

    @Override
    public void onCollect(CollectItem item) {
        item.reset();
    }
}
