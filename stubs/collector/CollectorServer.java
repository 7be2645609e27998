/*
 * Stand-in for the analytics SDK's servers, which can't be had here: the log collector
 * (cdn.collector.example/sdkon and /sdkoff), the log-config server (cdn.config-host.example),
 * the exposure and click stats server (stats.example) and the ad-skip page
 * (static.sdk-host.example). One HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy
 * (the JVM's http.proxyHost and http.proxyPort settings), so the app's URLs stay as they are. It
 * keeps every log and report it is sent, and answers the log config it is given. Under
 * /sdk-selected_manager/ it is the circle server too (CircleEndpoints), which the SDK reaches at
 * url() through AppConfig.selectedManagerUrl.
 */
package collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class CollectorServer {
    private final HttpServer server;
    /** The log config answered to the SDK. */
    public volatile String logConfig = "{\"uploadType\":1,\"uploadValue\":50}";
    private final List<String[]> logs = new ArrayList<>();
    private final List<JsonObject> stats = new ArrayList<>();
    /** The circle server's rules and screenshots. */
    public final CircleEndpoints circle = new CircleEndpoints();

    private CollectorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server and points the JVM's HTTP proxy at it. */
    public static CollectorServer start() throws IOException {
        CollectorServer collector = new CollectorServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(collector.server.getAddress().getPort()));
        return collector;
    }

    /** This server's own URL, e.g. "http://127.0.0.1:4711/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The logs of one type received so far, e.g. "client_eventu", each as JSON. */
    public synchronized List<JsonObject> logs(String type) {
        List<JsonObject> found = new ArrayList<>();
        for (String[] log : logs) {
            if (log[0].equals(type)) found.add(JsonParser.parseString(log[1]).getAsJsonObject());
        }
        return found;
    }

    /** The exposure ("expose") or click ("click") reports received so far. */
    public synchronized List<JsonObject> stats(String act) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : stats) {
            if (act.equals(item.get("act").getAsString())) found.add(item);
        }
        return found;
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String path = uri.getPath();
        byte[] body = read(exchange.getRequestBody());
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = read(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
        }
        if (path.startsWith(CircleEndpoints.PATH)) {
            circle.serve(exchange, body);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        String answer = "ok";
        synchronized (this) {
            if (path.startsWith("/sdkon") || path.startsWith("/sdkoff")) {
                JsonObject envelope = JsonParser.parseString(text).getAsJsonObject();
                for (String type : envelope.keySet()) {
                    for (JsonElement item : envelope.getAsJsonArray(type)) logs.add(new String[]{type, item.getAsString()});
                }
            } else if (path.startsWith("/sdkconf/get")) {
                answer = logConfig;
            } else if (host != null && host.startsWith("stats.")) {
                String query = uri.getQuery() == null ? "" : uri.getQuery();
                String act = query.replaceAll(".*act=([a-z]+).*", "$1");
                for (JsonElement item : JsonParser.parseString(text).getAsJsonArray()) {
                    item.getAsJsonObject().addProperty("act", act);
                    stats.add(item.getAsJsonObject());
                }
            } else if (path.endsWith(".html")) {
                answer = "<html><body></body></html>";
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
