/*
 * Callback that ends the app's own process by passing its own pid to Process.killProcess.
 */
package com.prilania.cysdk.circle;

import android.os.Process;

import app.page.tracker.Callback;

class KillProcessAction extends Callback {

    KillProcessAction(CircleManager controller) {
    }

    @Override
    public void call() {
        Process.killProcess(Process.myPid());
    }
}
