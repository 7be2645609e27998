/*
 * Stand-in for the analytics SDK's circle server (AppConfig.selectedManagerUrl,
 * .../sdk-selected_manager/), which can't be had: part of the collector stand-in. It keeps, in
 * memory, the rules defined on elements and pages and their screenshots, and answers the checks
 * and saves with the statuses the SDK reads: 1000 go on, 1011 page defined, 1012 element defined
 * (with its rules in data1), 1023 image saved.
 */
package collector;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CircleEndpoints {
    public static final String PATH = "/sdk-selected_manager/";
    /** The rules on each element, by package, page and the element's id (circleid). */
    private final Map<String, List<JsonObject>> elementRules = new LinkedHashMap<>();
    /** The rule on each page, by package and page. */
    private final Map<String, JsonObject> pageRules = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextId = 1;

    /** The rules defined on elements so far, each with its package, page and circleid. */
    public synchronized List<JsonObject> elementRules() {
        List<JsonObject> all = new ArrayList<>();
        for (List<JsonObject> rules : elementRules.values()) all.addAll(rules);
        return all;
    }

    synchronized void serve(HttpExchange exchange, byte[] body) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(PATH.length());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + PATH;
        if (call.startsWith("image/")) {
            byte[] image = images.get(call.substring("image/".length()));
            send(exchange, image == null ? 404 : 200, image == null ? new byte[0] : image);
            return;
        }
        JsonObject answer;
        if (call.equals("uploadImage")) {
            answer = saveImage(exchange.getRequestHeaders().getFirst("Content-Type"), body, base);
        } else {
            JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            String page = text(request, "package") + "|" + text(request, "page");
            String element = page + "|" + text(request, "circleid");
            switch (call) {
                case "selectEventCheck":
                    answer = checkElement(elementRules.get(element));
                    break;
                case "selectPageCheck":
                    answer = checkPage(pageRules.get(page));
                    break;
                case "selectEventChange":
                    answer = !request.has("name") ? query(request, elementRules.get(element))
                            : request.has("xpath") ? saveElementRule(request, element) : savePageRule(request, page);
                    break;
                default:
                    answer = status("1001", "no such call");
            }
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject checkElement(List<JsonObject> rules) {
        if (rules == null) return status("1000", null);
        JsonObject answer = status("1012", "defined");
        JsonArray list = new JsonArray();
        for (JsonObject rule : rules) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"name", "image", "indexid", "strategy"}) {
                if (rule.has(key)) item.add(key, rule.get(key));
            }
            list.add(item);
        }
        answer.add("data1", list);
        return answer;
    }

    private static JsonObject checkPage(JsonObject rule) {
        if (rule == null) return status("1000", null);
        JsonObject answer = status("1011", "defined");
        for (String key : new String[]{"name", "image", "control", "ruleid"}) {
            answer.addProperty(key, rule.has(key) ? rule.get(key).getAsString() : "");
        }
        return answer;
    }

    /** A type and circleid alone: may rules be added to that element? */
    private static JsonObject query(JsonObject request, List<JsonObject> rules) {
        if (rules == null) return status("1001", "no such element");
        JsonObject answer = status("1000", null);
        answer.addProperty("circleid", text(request, "circleid"));
        return answer;
    }

    /** A rule on an element; one of the same name on it already is refused. */
    private JsonObject saveElementRule(JsonObject request, String element) {
        List<JsonObject> rules = elementRules.computeIfAbsent(element, k -> new ArrayList<>());
        for (JsonObject rule : rules) {
            if (rule.get("name").getAsString().equals(text(request, "name"))) return status("1012", "defined");
        }
        JsonObject rule = request.deepCopy();
        rule.addProperty("indexid", String.valueOf(nextId++));
        rules.add(rule);
        JsonObject answer = status("1000", null);
        answer.addProperty("circleid", text(request, "circleid"));
        answer.addProperty("indexid", rule.get("indexid").getAsString());
        return answer;
    }

    /** A page's rule: new, or in place of the rule it names (ruleid). */
    private JsonObject savePageRule(JsonObject request, String page) {
        JsonObject old = pageRules.get(page);
        if (old != null && !text(old, "ruleid").equals(text(request, "ruleid"))) return status("1011", "defined");
        JsonObject rule = request.deepCopy();
        rule.addProperty("ruleid", old != null ? text(old, "ruleid") : String.valueOf(nextId++));
        rule.addProperty("indexid", text(rule, "ruleid"));
        pageRules.put(page, rule);
        JsonObject answer = status("1000", null);
        answer.addProperty("ruleid", text(rule, "ruleid"));
        answer.addProperty("indexid", text(rule, "ruleid"));
        return answer;
    }

    /** A multipart form's file "<indexid>.jpg": the screenshot of that rule. */
    private JsonObject saveImage(String contentType, byte[] body, String base) {
        String form = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.replaceAll(".*boundary=", "");
        int name = form.indexOf("filename=\"");
        int start = form.indexOf("\r\n\r\n", name);
        int end = form.indexOf("\r\n" + boundary, start);
        if (name < 0 || start < 0 || end < 0) return status("1001", "no file");
        String fileName = form.substring(name + 10, form.indexOf('"', name + 10));
        images.put(fileName, form.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        String id = fileName.replaceAll("\\.jpg$", "");
        List<JsonObject> rules = new ArrayList<>(pageRules.values());
        for (List<JsonObject> list : elementRules.values()) rules.addAll(list);
        for (JsonObject rule : rules) {
            if (id.equals(text(rule, "indexid"))) rule.addProperty("image", base + "image/" + fileName);
        }
        return status("1023", null);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject status(String status, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        if (msg != null) answer.addProperty("msg", msg);
        return answer;
    }

    private static void send(HttpExchange exchange, int code, byte[] out) throws IOException {
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }
}
