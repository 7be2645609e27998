/*
 * Setters store the URL, method, body and gzip flag. execute then opens an HttpURLConnection,
 * writes the body if there is one, reads the whole response, and stores the code and bytes as the
 * Pair that getResult returns. execute returns this, so execute().getResult() can be chained.
 * getResult is null until execute has run.
 */
package app.page.tracker.net;

import android.util.Pair;

import app.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

/**
 * One request to the SDK's servers: POST to the collector unless told otherwise. execute gives the
 * HTTP code and the body; a request that can't be made gives code -1 and an empty body.
 */
public class HttpRequest {
    private String url;
    private String method = "POST";
    private byte[] body;
    private boolean compressed;
    /**
     * Null until execute runs; each execute replaces it.
     */
    private Pair<Integer, byte[]> result;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * A compressed body is sent gzipped.
     */
    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public HttpRequest execute() {
        HttpURLConnection connection = null;
        try {
            // Without a set URL, AppConfig.getConfigUrl() is used.
            connection = (HttpURLConnection) new URL(url == null ? AppConfig.getConfigUrl() : url).openConnection();
            // Allows 15 seconds to connect and 15 to read; a timeout is an IOException and so
            // gives code -1.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            if (body != null) {
                // A body makes HttpURLConnection send a GET as a POST.
                connection.setDoOutput(true);
                byte[] data = body;
                // The gzip flag only matters when there is a body; the Content-Encoding header and
                // the gzipped bytes are set together.
                if (compressed) {
                    connection.setRequestProperty("Content-Encoding", "gzip");
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    // Closing the gzip stream writes its trailer, so the bytes are taken only
                    // after this try block.
                    try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                        gzip.write(body);
                    }
                    data = zipped.toByteArray();
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
            }
            int code = connection.getResponseCode();
            // Codes of 400 and up are read from the error stream, which may be null; then the body
            // is empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            result = new Pair<>(code, in == null ? new byte[0] : readAll(in));
        } catch (IOException e) {
            // Any I/O failure gives code -1, including a malformed URL, since
            // MalformedURLException is an IOException.
            result = new Pair<>(-1, new byte[0]);
        } finally {
            // Disconnects on both success and failure.
            if (connection != null) connection.disconnect();
        }
        return this;
    }

    public Pair<Integer, byte[]> getResult() {
        return result;
    }

    /**
     * Copies the stream in 4 KB chunks until read returns -1, then closes it.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }
}
