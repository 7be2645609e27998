package com.ralratra.chat.http;

/**
 * The answer of an IM HTTP call: onSuccess with the envelope's code and its data as JSON text, or
 * onFailure with the server's code and message (or the HTTP status, or -1 when the server was not
 * reached). onFailure returns whether it handled the failure; if not, it is logged.
 */
public interface ResponseCallback {
    boolean onFailure(int code, String body);

    void onSuccess(int code, String body);
}
