package com.fenvenix.http.result;

/**
 * The envelope every API answers in: a code, a message and the data. Only code 0 is a success.
 */
public class HttpResult<T> {
    public static final int SUCCESS = 0;
    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
