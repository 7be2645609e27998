/*
 * Callback whose call body is empty; its ScheduleTaskAction argument is ignored.
 */
package com.prilania.cysdk.circle;

import app.page.tracker.Callback;

class NoOpAction extends Callback {

    NoOpAction(ScheduleTaskAction controller) {
    }

    @Override
    public void call() {
    }
}
