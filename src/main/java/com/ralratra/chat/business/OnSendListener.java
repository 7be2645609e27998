package com.ralratra.chat.business;

/** The outcome of sending a message: the server's confirmation, or an error code and text. */
public interface OnSendListener {
    void failed(int code, String message);

    void success(String result);
}
