/*
 * Callback that calls refresh on the edit window it was built with.
 */
package com.prilania.cysdk.circle;

import app.page.tracker.Callback;

class RefreshWindowAction extends Callback {

    private EditWindow editWindow;

    RefreshWindowAction(EditWindow window) {
        editWindow = window;
    }

    @Override
    public void call() {
        editWindow.refresh();
    }
}
