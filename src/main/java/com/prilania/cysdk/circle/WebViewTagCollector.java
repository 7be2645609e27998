package com.prilania.cysdk.circle;

import android.view.View;
import android.webkit.WebView;

import com.prilania.cysdk.collection.CollectItem;

import sdkbase.core.common.collect.CollectListener;

/**
 * Visits collected items and picks out those whose view is a WebView. The SdkHub argument is not
 * stored.
 */
class WebViewTagCollector extends CollectListener {
    WebViewTagCollector(SdkHub sdkHub) {
    }

    @Override
    public void visit(CollectItem info) {
        View view = info.view;
        if (view instanceof WebView) {
            WebView wv = (WebView) view;
        }
    }
}
