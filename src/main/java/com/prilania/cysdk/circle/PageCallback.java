/*
 * Tracker callback that forwards each invocation to its owning CircleManager as a "page" event
 * with null data.
 */
package com.prilania.cysdk.circle;

import app.page.tracker.Callback;

/**
 * 功能描述：页面事件回调
 */
class PageCallback extends Callback {

    private CircleManager owner;

    PageCallback(CircleManager owner) {
        this.owner = owner;
    }

    @Override
    public void onCallback() {
        owner.onEvent("page", null);
    }
}
