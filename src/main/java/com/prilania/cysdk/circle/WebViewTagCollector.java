package com.prilania.cysdk.circle;

import android.view.View;
import android.webkit.WebView;

import com.prilania.cysdk.collection.CollectItem;

import app.ui.view.collect.CollectListener;

/**
 * Visits collected items and picks out those whose view is a WebView. The CircleManager argument is not
 * stored.
 */
class WebViewTagCollector extends CollectListener {
    WebViewTagCollector(CircleManager sdkHub) {
    }

    @Override
    public void visit(CollectItem info) {
        View view = info.view;
        if (view instanceof WebView) {
            WebView wv = (WebView) view;
        }
    }
}
