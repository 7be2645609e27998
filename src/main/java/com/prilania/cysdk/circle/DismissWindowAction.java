/*
 * Callback that closes the edit window it was built with by calling dismiss each time it is
 * invoked.
 */
package com.prilania.cysdk.circle;

import app.page.tracker.Callback;

class DismissWindowAction extends Callback {

    private EditWindow editWindow;

    DismissWindowAction(EditWindow window) {
        editWindow = window;
    }

    @Override
    public void call() {
        editWindow.dismiss();
    }
}
