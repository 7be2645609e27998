/*
 * Hands an OkHttp Response.Builder to a hook that may edit it.
 */
package com.fenvenix.http.state;

import okhttp3.Response;

public interface ResponseHook {
    void onHook(Response.Builder builder);
}
