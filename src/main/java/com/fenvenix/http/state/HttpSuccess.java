/*
 * Callback that receives a value of type T through onSuccess.
 */
package com.fenvenix.http.state;

public interface HttpSuccess<T> {
    void onSuccess(T t);
}
