/*
 * Callback that, when run, marks the tip window's current view node on screen by building a
 * CollectItem from its child index, xPath parts and tagged flag and passing it to the tags
 * window's showForItem.
 */
package com.prilania.cysdk.circle;

import android.app.Activity;

import com.prilania.cysdk.collection.CollectItem;

import app.page.tracker.Callback;

class ViewNodeTipAction extends Callback {
    private CircleTipWindow tipWindow;

    ViewNodeTipAction(CircleTipWindow tipWindow) {
        this.tipWindow = tipWindow;
    }

    @Override
    public void run() {
        addTipTag();
    }

    /**
     * 给 指定的视图，添加小Tip
     */
    public void addTipTag() {
        Activity curAty = CircleManager.getInstance().getCurrentActivity();
        // Nothing happens when there is no current node or no current activity.
        if (tipWindow.getViewNode() != null && curAty != null) {
            //添加标记
            CollectItem item = new CollectItem(null,
                    tipWindow.getViewNode().childIndex, -2, 0,
                    true, true, true, tipWindow.getViewNode().tagged,
                    tipWindow.getViewNode().parentXPath, tipWindow.getViewNode().xPath,
                    tipWindow.getViewNode().pathSuffix, null, null);
            tipWindow.getTagsWindow().showForItem(item);
        }
    }
}
