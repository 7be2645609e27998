package com.fenvenix.http;

import com.fenvenix.http.log.LogLevel;
import com.fenvenix.http.log.Logger;
import com.fenvenix.http.state.RequestHook;
import com.fenvenix.http.state.ResponseHook;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Protocol;
import okhttp3.a0;
import okhttp3.b0;
import okhttp3.f0;
import okhttp3.g0;
import okhttp3.h0;
import okhttp3.i0;
import okhttp3.l0.h.e;
import okhttp3.n;
import okhttp3.y;

import okio.Buffer;
import okio.BufferedSource;

/**
 * Lets the hooks edit each request before it is sent and each response after it arrives, logging
 * both at the chosen level.
 */
public class HttpLoggingInterceptor implements a0 {
    private static Charset UTF8 = Charset.forName("UTF-8");
    private LogLevel level = LogLevel.NONE;
    private RequestHook requestHook;
    private ResponseHook responseHook;

    /**
     * Any Content-Encoding other than "identity" (case-insensitive), such as "gzip", counts as
     * encoded, and that body is not printed.
     */
    private Boolean bodyEncoded(y headers) {
        String contentEncoding = headers.a("Content-Encoding");
        return Boolean.valueOf(contentEncoding != null && !contentEncoding.toLowerCase().equals("identity"));
    }

    @Override
    public h0 intercept(a0.a_2 chain) throws IOException {
        String bodySizeText;

        // The request hook runs before the level check, so it applies even when logging is off.
        f0.a_2 rb = chain.S().f();
        if (requestHook != null) requestHook.onHook(rb);
        f0 request = rb.a();
        // At NONE the response comes straight back from the chain and the response hook is not
        // called.
        if (this.level == LogLevel.NONE) {
            return chain.a(request);
        } else {
            boolean logBody = level == LogLevel.BODY;
            boolean logHeaders = logBody || level == LogLevel.HEADERS;
            g0 requestBody = request.a();
            boolean hasRequestBody = requestBody != null;
            n connection = chain.a();
            // With no connection the start line reports HTTP/1.1.
            Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;

            String requestStartMessage = "--> " + request.e() + ' ' + request.g() + ' ' + protocol;
            // The byte count goes on the start line only when headers are off; otherwise it is
            // logged as Content-Length. A length of -1 means unknown.
            if (!logHeaders && hasRequestBody) {
                requestStartMessage = requestStartMessage + " (" + requestBody.a() + "-byte body)";
            }
            Logger.log(requestStartMessage);
            if (logHeaders) {
                if (hasRequestBody) {
                    if (requestBody.b() != null) {
                        Logger.log("Content-Type: " + requestBody.b());
                    }
                    if (requestBody.a() != -1) {
                        Logger.log("Content-Length: " + requestBody.a());
                    }
                }
                y headers = request.c();
                int i = 0;
                for (int count = headers.b(); i < count; i++) {
                    String name = headers.a(i);
                    String nameLower = name.toLowerCase();
                    // Content-Type and Content-Length were already logged from the body above, so
                    // they are skipped here to avoid printing them twice.
                    if (!("content-type".equals(nameLower) || "content-length".equals(nameLower))) {
                        Logger.log(name + ": " + headers.b(i));
                    }
                }
                if (logBody && hasRequestBody) {
                    if (bodyEncoded(request.c()).booleanValue()) {
                        Logger.log("--> END " + request.e() + " (encoded body omitted)");
                    } else {
                        Buffer buffer = new Buffer();
                        requestBody.a(buffer);
                        b0 contentType = requestBody.b();
                        Charset charset;

                        if (contentType != null) {
                            // The request body text is printed only when it has a content type.
                            // Its charset falls back to UTF-8.
                            charset = contentType.a(UTF8);
                            if (charset != null) {
                                Logger.log("");
                                Logger.log(buffer.readString(charset));
                            }
                        }
                        Logger.log("--> END " + request.e() + " (" + requestBody.a() + "-byte body)");
                    }
                } else {
                    Logger.log("--> END " + request.e());
                }
            }
            long startNs = System.nanoTime();
            h0 response = chain.a(request);
            // The time covers the rest of the chain, including the network, not this interceptor's
            // own logging.
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
            i0 responseBody = response.a();
            // -1 means the length is unknown and is logged as "unknown-length".
            long contentLength = responseBody != null ? responseBody.b() : -1;
            if (contentLength != -1) {
                bodySizeText = contentLength + "-byte";
            } else {
                bodySizeText = "unknown-length";
            }
            Logger.log("<-- " + response.c() + ' ' + response.g() + ' ' + response.k().g() + " (" + tookMs + "ms" + (!logHeaders ? ", " + bodySizeText + " body" : "") + ')');
            if (logHeaders) {
                y headers = response.e();
                int i = 0;
                for (int count = headers.b(); i < count; i++) {
                    Logger.log(headers.a(i) + ": " + headers.b(i));
                }
                if (logBody && e.b(response)) {
                    if (bodyEncoded(response.e()).booleanValue()) {
                        Logger.log("<-- END HTTP (encoded body omitted)");
                    } else if (responseBody != null) {
                        BufferedSource source = responseBody.d();
                        // Requesting Long.MAX_VALUE buffers the whole body. Reading from a clone
                        // leaves that buffer whole, so the caller still gets the full body.
                        source.request(Long.MAX_VALUE);
                        Buffer buffer = source.getBuffer();
                        Charset charset = UTF8;
                        b0 contentType2 = responseBody.c();
                        if (contentType2 != null) {
                            try {
                                charset = contentType2.a(UTF8);
                                // An empty body prints no text, but its size is still logged.
                                if (!(contentLength == 0 || charset == null)) {
                                    Logger.log("");
                                    Logger.log(buffer.clone().readString(charset));
                                }
                                Logger.log("<-- END HTTP (" + buffer.size() + "-byte body)");
                            } catch (Exception ex) {
                                Logger.log("");
                                Logger.log("Couldn't decode the response body; charset is likely malformed.");
                                Logger.log("<-- END HTTP");
                                return response;
                            }
                        }
                    }
                } else {
                    Logger.log("<-- END HTTP");
                }
            }
            // The response is rebuilt through its builder so the hook can change it before it goes
            // back up the chain.
            h0.a_2 rb2 = response.h();
            if (responseHook != null) responseHook.onHook(rb2);
            return rb2.a();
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
