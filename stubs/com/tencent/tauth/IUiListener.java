/*
 * Stand-in for the QQ open SDK's result listener (com.tencent.tauth, a sign-in/share service that
 * can't be had here): the outcome of a QQ or QZone share.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
