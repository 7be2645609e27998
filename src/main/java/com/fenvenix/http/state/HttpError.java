/*
 * Callback that receives an int error code and a message.
 */
package com.fenvenix.http.state;

public interface HttpError {
    void onError(int code, String message);
}
