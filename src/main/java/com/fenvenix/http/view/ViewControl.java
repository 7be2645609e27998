package com.fenvenix.http.view;

/**
 * The loading, empty, error and done states a request shows on screen.
 */
public interface ViewControl {
    void onStart();

    void onEmpty();

    void onError();

    void onComplete();
}
