package com.prilania.cysdk.collection;

/**
 * The app's hook for an uncaught exception, called after the SDK recorded it.
 */
public interface CallbackListener {
    void uncaughtException(Thread thread, Throwable throwable);
}
