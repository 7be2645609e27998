/*
 * Collect listener that, for each WebView item, serializes the node collector's elements into a
 * JSONArray by calling toJson on each one.
 */
package com.prilania.cysdk.circle;

import android.view.View;
import android.webkit.WebView;

import app.ui.view.collect.CollectListener;

import com.prilania.cysdk.beans.ElementBean;
import com.prilania.cysdk.collection.CollectItem;
import com.prilania.cysdk.collection.SdkSettings;
import com.prilania.cysdk.collection.ScrollableViewDetector;

import java.util.List;

import org.json.JSONArray;

class SnapshotElementsListener extends CollectListener {

    private CircleManager controller;

    SnapshotElementsListener(CircleManager controller) {
        this.controller = controller;
    }

    @Override
    public void onCollect(CollectItem item) {
        // Only WebView items, direct or detected by ScrollableViewDetector, are handled; other collected
        // items are ignored.
        if (item.view instanceof WebView || ScrollableViewDetector.isWebView(item.view)) {

            View target = item.view;

            JSONArray array = new JSONArray();
            // A fresh array is built for every WebView item, and its order follows getElements.
            for (ElementBean element : (List<ElementBean>) controller.getNodeCollector().getElements()) {
                array.put(element.toJson());
            }

            SdkSettings.getInstance().isFromBackground();
        }
    }
}
