/*
 * OkHttp interceptor that logs each request's URL, connection and headers, passes the request down
 * the chain, then logs the response URL, elapsed time and headers through Logger.i.
 */
package com.prilania.mobile.leju.chain.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp 日志拦截器
 */
public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // nanoTime is used for measuring elapsed time, and the difference is divided by 1e6 to get
        // milliseconds, so 12,345,678 ns prints as 12.3ms.
        long startTime = System.nanoTime();
        // For an application interceptor chain.connection() is null, which formats as "null".
        Logger.i(String.format("Sending request %s on %s%n%s", request.url(), chain.connection(), request.headers()));

        Response response = chain.proceed(request);

        long endTime = System.nanoTime();

        // response.request() is the request that finally produced this response, so after a
        // redirect its URL can differ from the one sent.
        Logger.i(String.format("Received response for %s in %.1fms%n%s", response.request().url(), (endTime - startTime) / 1e6d, response.headers()));

        return response;
    }
}
