/*
 * Runnable whose run body is empty; its CircleManager argument is not kept.
 */
package com.prilania.cysdk.circle;

class NoOpRunnable implements Runnable {

    NoOpRunnable(CircleManager controller) {
    }

    @Override
    public void run() {
    }
}
