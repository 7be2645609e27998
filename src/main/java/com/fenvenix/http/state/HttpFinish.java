/*
 * Callback with no arguments, invoked through onFinish.
 */
package com.fenvenix.http.state;

public interface HttpFinish {
    void onFinish();
}
