/*
 * Hands an OkHttp Request.Builder to a hook that may edit it.
 */
package com.fenvenix.http.state;

import okhttp3.Request;

public interface RequestHook {
    void onHook(Request.Builder builder);
}
