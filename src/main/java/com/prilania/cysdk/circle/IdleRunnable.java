/*
 * Runnable whose run body is empty; its CircleManager argument is not kept.
 */
package com.prilania.cysdk.circle;

class IdleRunnable implements Runnable {

    IdleRunnable(CircleManager controller) {

    }

    @Override
    public void run() {
    }
}
