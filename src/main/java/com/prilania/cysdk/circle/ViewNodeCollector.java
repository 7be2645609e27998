/*
 * Collects the view nodes under the tip window's current point into the tip window's node list.
 */
package com.prilania.cysdk.circle;

import android.text.TextUtils;

import com.prilania.cysdk.collection.CollectItem;

import app.ui.view.collect.CollectListener;
import app.ui.view.util.DensityUtil;

class ViewNodeCollector extends CollectListener {
    private CircleTipWindow tipWindow;

    ViewNodeCollector(CircleTipWindow tipWindow) {
        this.tipWindow = tipWindow;
    }

    @Override
    public boolean accept(CollectItem item) {
        // For a selectable view, its visible bounds are written into the tip window's shared rect,
        // and the view is accepted when that rect contains the point.
        if (DensityUtil.isSelectable(item.view)) {
            DensityUtil.getVisibleBounds(item.view, tipWindow.getCurViewRect(), item.atOrigin);
            return tipWindow.getCurViewRect().contains(tipWindow.getPoint().x, tipWindow.getPoint().y);
        }
        return false;
    }

    @Override
    public void visit(CollectItem item) {
        // Large views, and views with an image URL but no text, are kept.
        if (DensityUtil.isLargeView(item.view) || (!item.hasText && !TextUtils.isEmpty(item.imageUrl)))
        {
            tipWindow.getViewNodes().add(item);
        }
    }

}
