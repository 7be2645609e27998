/*
 * Runnable whose run body is empty; its CircleManager argument is not kept.
 */
package com.prilania.cysdk.circle;

class PassiveRunnable implements Runnable {

    PassiveRunnable(CircleManager controller) {
    }

    @Override
    public void run() {
    }
}
