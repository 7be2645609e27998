package com.ralratra.chat.business;

/** The answer of an IM HTTP call that hands back data (the message history). */
public interface OnResponseListener<T> {
    void onSuccess(T data);

    void onFailure(int code, String message);
}
