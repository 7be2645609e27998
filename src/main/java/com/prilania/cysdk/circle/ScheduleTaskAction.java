/*
 * Callback that posts a NoOpAction to the UI thread through UiThread.postOnUI each time it is
 * invoked.
 */
package com.prilania.cysdk.circle;

import app.page.tracker.Callback;
import base.sdk.core.util.UiThread;

class ScheduleTaskAction extends Callback {

    ScheduleTaskAction(CircleManager controller) {
    }

    @Override
    public void call() {
        UiThread.postOnUI(new NoOpAction(this));
    }
}
