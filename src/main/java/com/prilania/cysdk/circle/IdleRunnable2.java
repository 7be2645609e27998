/*
 * Runnable whose run body is empty; its CircleManager argument is not kept.
 */
package com.prilania.cysdk.circle;

class IdleRunnable2 implements Runnable {

    IdleRunnable2(CircleManager controller) {

    }

    @Override
    public void run() {
    }
}
