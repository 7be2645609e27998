/*
 * Collect listener that takes a manager, ignores it, and does nothing with each collected item.
 */
package com.prilania.cysdk.circle;

import app.ui.view.collect.CollectListener;
import com.prilania.cysdk.collection.CollectItem;

class EmptyViewFilter extends CollectListener {
    EmptyViewFilter(TagsOwner manager) {
    }

    @Override
    public void onCollect(CollectItem item) {
    }
}
