/*
 * Callback that receives an RxJava Disposable through onDisposable.
 */
package com.fenvenix.http.state;

import io.reactivex.disposables.Disposable;

public interface DisposableListener {
    void onDisposable(Disposable disposable);
}
