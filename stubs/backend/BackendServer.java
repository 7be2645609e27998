/*
 * Stand-in for the app's backend (https://api.example/v2/, every Retrofit API of the app), which
 * can't be had here. A small HTTP server on 127.0.0.1 that keeps its state in memory, seeded from
 * seed.json, and answers each endpoint in the app's HttpResult envelope {code, message, data}.
 * Uploaded files are kept in memory and served back under files/, beside the seeded ones in files/.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    /** Where the seed data and the seeded files lie; the property leju.backend.dir moves it. */
    static final File DIR = new File(System.getProperty("leju.backend.dir", "stubs/backend"));

    /** An answer that is not a success: its code and message go into the envelope. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One endpoint: the posted form fields and files in, the envelope's data out. */
    public interface Endpoint {
        Object handle(Request request);
    }

    public static class Request {
        public final Map<String, String> form = new LinkedHashMap<>();
        public final List<String[]> files = new ArrayList<>();

        public String get(String name) {
            String value = form.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Random random = new Random();
    /** The whole state: the seed, changed by the requests. */
    public final JsonObject db;
    /** The SMS codes issued, by mobile number. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        db.add("signed_in_uid", db.getAsJsonArray("users").get(0).getAsJsonObject().get("uid"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        register();
        server.start();
    }

    /**
     * The uid of the user the request acts for. The app sends no session with a request, so it is
     * the user who logged in last or whose uid a request posted last (this one included), the first
     * seeded user until then.
     */
    static String signedIn(JsonObject db, Request r) {
        if (!r.get("uid").isEmpty()) db.addProperty("signed_in_uid", r.get("uid"));
        return db.get("signed_in_uid").getAsString();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static BackendServer start() throws IOException {
        return new BackendServer(0);
    }

    /** The base URL the app's leju.api.base setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/";
    }

    public void stop() {
        server.stop(0);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void register() {
        ChatEndpoints.register(this);
        // Login with the code appapi/getCode sent.
        on("appapi/login", r -> {
            String mobile = r.get("mobile");
            String code = codes.get(mobile);
            if (code == null || !code.equals(r.get("code"))) throw new ApiError(1004, "验证码错误");
            for (JsonElement user : db.getAsJsonArray("users")) {
                if (mobile.equals(user.getAsJsonObject().get("mobile").getAsString())) {
                    codes.remove(mobile);
                    db.add("signed_in_uid", user.getAsJsonObject().get("uid"));
                    return user;
                }
            }
            throw new ApiError(1003, "该手机号未开通账号");
        });
        MineEndpoints.register(this);
        FollowEndpoints.register(this);
        HomeEndpoints.register(this);
        ArticleEndpoints.register(this);
        DataEndpoints.register(this);
        // The global config, the SMS code, the follow list and the uploads.
        on("api/getGlobConfig", r -> db.get("config"));
        on("appapi/getCode", r -> {
            String mobile = r.get("mobile");
            if (!mobile.matches("1\\d{10}")) throw new ApiError(1001, "请输入正确的手机号");
            codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "1");
            answer.addProperty("title", "验证码已发送");
            return answer;
        });
        on("mine/followList", r -> page(db.getAsJsonArray("follows"), r.getInt("count", 10), r.get("createtime"), r.get("id")));
        on("api/upload", r -> {
            if (r.files.isEmpty()) throw new ApiError(1002, "没有上传文件");
            JsonObject answer = new JsonObject();
            answer.addProperty("furl", r.files.get(0)[1]);
            return answer;
        });
        on("api/uploads", r -> {
            JsonArray answer = new JsonArray();
            for (String[] file : r.files) {
                JsonObject msg = new JsonObject();
                msg.addProperty("furl", file[1]);
                JsonObject item = new JsonObject();
                item.addProperty("code", "0");
                item.add("msg", msg);
                answer.add(item);
            }
            return answer;
        });
        CompanyEndpoints.register(this);
    }

    /**
     * A cursor page of a list kept newest first: the count items after the one whose createtime
     * and id the cursor names, or from the start for an empty cursor.
     */
    public static JsonArray page(JsonArray list, int count, String createtime, String id) {
        int from = 0;
        if (!id.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                JsonObject item = list.get(i).getAsJsonObject();
                if (id.equals(item.get("id").getAsString()) && createtime.equals(item.get("createtime").getAsString())) from = i + 1;
            }
        }
        JsonArray answer = new JsonArray();
        for (int i = from; i < list.size() && answer.size() < count; i++) answer.add(list.get(i));
        return answer;
    }

    /** A field of a JSON object as text: "" where it is missing or null. */
    static String str(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/v2/", "");
        byte[] body = read(exchange.getRequestBody());
        if (path.startsWith("files/")) {
            String name = path.substring("files/".length());
            byte[] file = uploads.get(name);
            File seeded = new File(DIR, "files/" + name);
            if (file == null && seeded.isFile() && !name.contains("..")) file = Files.readAllBytes(seeded.toPath());
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
            return;
        }
        JsonObject envelope = new JsonObject();
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        try {
            Object data = endpoint.handle(parse(exchange.getRequestHeaders().getFirst("Content-Type"), body));
            envelope.addProperty("code", 0);
            envelope.addProperty("message", "success");
            envelope.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        } catch (ApiError e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("message", e.getMessage());
        }
        send(exchange, 200, gson.toJson(envelope).replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private Request parse(String contentType, byte[] body) {
        Request request = new Request();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String headers = part.substring(0, split);
                String content = part.substring(split + 4, part.length() - 2);
                String name = between(headers, "name=\"", "\"");
                String filename = between(headers, "filename=\"", "\"");
                if (filename == null) {
                    request.form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                } else {
                    String stored = uploads.size() + 1 + "_" + filename;
                    uploads.put(stored, content.getBytes(StandardCharsets.ISO_8859_1));
                    request.files.add(new String[]{name, baseUrl() + "files/" + stored});
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                request.form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return request;
    }

    private static String between(String text, String start, String end) {
        int from = text.indexOf(start);
        return from < 0 ? null : text.substring(from + start.length(), text.indexOf(end, from + start.length()));
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server alone until the process is stopped, printing its base URL. */
    public static void main(String[] args) throws IOException {
        System.out.println(start().baseUrl());
    }
}
