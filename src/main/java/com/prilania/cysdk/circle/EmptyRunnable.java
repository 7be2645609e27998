/*
 * Runnable whose run does nothing; the constructor ignores its argument.
 */
package com.prilania.cysdk.circle;

/**
 * 功能描述：空方法
 */
class EmptyRunnable implements Runnable {
    // 什么都没做的空方法

    EmptyRunnable(CircleManager circleManager) {
    }

    @Override
    public void run() {

    }
}
