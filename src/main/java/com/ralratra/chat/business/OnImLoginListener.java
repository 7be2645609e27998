package com.ralratra.chat.business;

/** The app's listener for the IM login (EIMManager.registerLoginListener). */
public interface OnImLoginListener {
    void onFailure(int code, String msg);

    void onGetTokenSuccess(int code, String msg);

    /** The user logged in elsewhere and the server closed this login. */
    void onKickListener();

    void onLoginSuccess();
}
