/*
 * Logs HTTP traffic as an OkHttp interceptor and lets optional hooks edit the request before
 * sending and the response before returning it. Each call first passes a builder of the request to
 * the request hook and builds the request to send. At level NONE it sends that request and returns
 * the response untouched, so the response hook is skipped too. Otherwise it logs the request line,
 * then headers and body by level, times the call, logs status, headers and body, and hands a
 * response builder to the response hook.
 */
package com.fenvenix.http;

import com.fenvenix.http.log.LogLevel;
import com.fenvenix.http.log.Logger;
import com.fenvenix.http.state.RequestHook;
import com.fenvenix.http.state.ResponseHook;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

public class HttpLoggingInterceptor implements Interceptor {
    /**
     * Default charset when a body's content type names none.
     */
    private static Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Starts at NONE, so nothing is logged and the response hook is not run until a level is set.
     */
    private LogLevel level = LogLevel.NONE;
    private RequestHook requestHook;
    private ResponseHook responseHook;

    /**
     * True for any Content-Encoding other than "identity" (any case). For example "gzip" gives
     * true, so the body is marked as omitted rather than printed as compressed bytes.
     */
    private Boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return Boolean.valueOf(contentEncoding != null && !contentEncoding.toLowerCase().equals("identity"));
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String bodySizeText;

        Request.Builder rb = chain.request().newBuilder();
        // The hook edits the builder before build(), so its changes reach both the log and the
        // request that is sent.
        if (requestHook != null) requestHook.onHook(rb);
        Request request = rb.build();
        if (this.level == LogLevel.NONE) {
            return chain.proceed(request);
        } else {
            boolean logBody = level == LogLevel.BODY;
            // BODY also implies header logging.
            boolean logHeaders = logBody || level == LogLevel.HEADERS;
            RequestBody requestBody = request.body();
            boolean hasRequestBody = requestBody != null;
            Connection connection = chain.connection();
            // The chain may report no connection; then "http/1.1" is printed as the protocol.
            Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;

            String requestStartMessage = "--> " + request.method() + ' ' + request.url() + ' ' + protocol;
            // Only at BASIC is the size put on the start line, e.g. "--> POST <url> http/1.1
            // (42-byte body)". An unknown length shows as -1.
            if (!logHeaders && hasRequestBody) {
                requestStartMessage = requestStartMessage + " (" + requestBody.contentLength() + "-byte body)";
            }
            Logger.log(requestStartMessage);
            if (logHeaders) {
                // Content-Type and Content-Length are taken from the body here, so the header loop
                // below skips those names to avoid printing them twice.
                if (hasRequestBody) {
                    if (requestBody.contentType() != null) {
                        Logger.log("Content-Type: " + requestBody.contentType());
                    }
                    if (requestBody.contentLength() != -1) {
                        Logger.log("Content-Length: " + requestBody.contentLength());
                    }
                }
                Headers headers = request.headers();
                int i = 0;
                for (int count = headers.size(); i < count; i++) {
                    String name = headers.name(i);
                    String nameLower = name.toLowerCase();
                    if (!("content-type".equals(nameLower) || "content-length".equals(nameLower))) {
                        Logger.log(name + ": " + headers.value(i));
                    }
                }
                if (logBody && hasRequestBody) {
                    if (bodyEncoded(request.headers()).booleanValue()) {
                        Logger.log("--> END " + request.method() + " (encoded body omitted)");
                    } else {
                        Buffer buffer = new Buffer();
                        // Serializes the body into a separate buffer for logging only; the request
                        // still carries requestBody itself.
                        requestBody.writeTo(buffer);
                        MediaType contentType = requestBody.contentType();
                        Charset charset;

                        if (contentType != null) {
                            // charset(UTF8) falls back to UTF-8 when the content type declares no
                            // charset, so a body is printed whenever a content type is present.
                            charset = contentType.charset(UTF8);
                            if (charset != null) {
                                Logger.log("");
                                Logger.log(buffer.readString(charset));
                            }
                        }
                        Logger.log("--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
                    }
                } else {
                    Logger.log("--> END " + request.method());
                }
            }
            // The timing covers the rest of the chain, including the network exchange.
            long startNs = System.nanoTime();
            Response response = chain.proceed(request);
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
            ResponseBody responseBody = response.body();
            // -1 means the length is unknown, which the status line shows as "unknown-length".
            long contentLength = responseBody != null ? responseBody.contentLength() : -1;
            if (contentLength != -1) {
                bodySizeText = contentLength + "-byte";
            } else {
                bodySizeText = "unknown-length";
            }
            Logger.log("<-- " + response.code() + ' ' + response.message() + ' ' + response.request().url() + " (" + tookMs + "ms" + (!logHeaders ? ", " + bodySizeText + " body" : "") + ')');
            if (logHeaders) {
                Headers headers = response.headers();
                int i = 0;
                for (int count = headers.size(); i < count; i++) {
                    Logger.log(headers.name(i) + ": " + headers.value(i));
                }
                // OkHttp's hasBody is false for responses that carry no body, such as HEAD
                // requests or 204 and 304 statuses.
                if (logBody && HttpHeaders.hasBody(response)) {
                    if (bodyEncoded(response.headers()).booleanValue()) {
                        Logger.log("<-- END HTTP (encoded body omitted)");
                    } else if (responseBody != null) {
                        BufferedSource source = responseBody.source();
                        // Buffers the whole body without consuming it; the clone read below leaves
                        // the buffer intact, so the caller can still read the body.
                        source.request(Long.MAX_VALUE);
                        Buffer buffer = source.getBuffer();
                        Charset charset = UTF8;
                        MediaType contentType2 = responseBody.contentType();
                        if (contentType2 != null) {
                            try {
                                charset = contentType2.charset(UTF8);
                                // An empty body or a null charset logs only the END line with the
                                // size.
                                if (!(contentLength == 0 || charset == null)) {
                                    Logger.log("");
                                    Logger.log(buffer.clone().readString(charset));
                                }
                                Logger.log("<-- END HTTP (" + buffer.size() + "-byte body)");
                            } catch (Exception ex) {
                                Logger.log("");
                                Logger.log("Couldn't decode the response body; charset is likely malformed.");
                                Logger.log("<-- END HTTP");
                            }
                        }
                    }
                } else {
                    Logger.log("<-- END HTTP");
                }
            }
            // The hook edits a builder of the response, and the rebuilt response is what the
            // caller receives.
            Response.Builder rb2 = response.newBuilder();
            if (responseHook != null) responseHook.onHook(rb2);
            return rb2.build();
        }
    }

    public void setLogLevel(LogLevel logLevel) {
        this.level = logLevel;
    }

    public void setRequestHook(RequestHook requestHook) {
        this.requestHook = requestHook;
    }

    public void setResponseHook(ResponseHook responseHook) {
        this.responseHook = responseHook;
    }
}
