/*
 * Callback that forwards to the controller's refreshCapture each time it is invoked.
 */
package com.prilania.cysdk.circle;

import app.page.tracker.Callback;

class RefreshCaptureAction extends Callback {

    private CircleManager controller;

    RefreshCaptureAction(CircleManager controller) {
        this.controller = controller;
    }

    @Override
    public void call() {
        controller.refreshCapture();
    }
}
