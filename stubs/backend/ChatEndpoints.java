/*
 * Stand-in for the IM server's HTTP API (the module's HttpRequestManager; the setting leju.im.base
 * points it at BackendServer.baseUrl() + "eim/"), beside the backend's endpoints and in the same
 * envelope. Its state lies in BackendServer.db under "eim", seeded from chat-seed.json: the
 * device tokens reported, the pushes clicked and read, the relation list with its version and
 * each relation's seq, and the chat history.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

class ChatEndpoints {
    static void register(BackendServer server) {
        JsonObject eim;
        try {
            eim = JsonParser.parseString(new String(Files.readAllBytes(new File(BackendServer.DIR, "chat-seed.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.db.add("eim", eim);
        server.on("eim/device/token", r -> {
            if (r.get("token").isEmpty()) throw new BackendServer.ApiError(2001, "token is empty");
            JsonObject device = new JsonObject();
            device.addProperty("appId", r.get("appId"));
            device.addProperty("uid", r.get("uid"));
            device.addProperty("token", r.get("token"));
            eim.getAsJsonArray("tokens").add(device);
            return new JsonObject();
        });
        server.on("eim/push/click", r -> {
            eim.getAsJsonArray("clicks").add(r.get("msgId"));
            return new JsonObject();
        });
        server.on("eim/push/read", r -> {
            for (String msgId : r.get("msgIds").split(",")) {
                if (!msgId.isEmpty()) eim.getAsJsonArray("reads").add(msgId);
            }
            return new JsonObject();
        });
        // The relations changed since the client's seq, or all of them when its version is not the
        // list's; with the version and the highest seq they bring the client to.
        server.on("eim/relation/list", r -> {
            long version = eim.get("relationVersion").getAsLong();
            boolean sameVersion = r.get("version").equals(String.valueOf(version));
            long since = sameVersion ? Long.parseLong(r.get("seq").isEmpty() ? "0" : r.get("seq")) : -1;
            JsonArray list = new JsonArray();
            long seq = Math.max(since, 0);
            for (JsonElement item : eim.getAsJsonArray("relations")) {
                long itemSeq = item.getAsJsonObject().get("seq").getAsLong();
                if (itemSeq > since) list.add(item);
                seq = Math.max(seq, itemSeq);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("version", version);
            answer.addProperty("seq", seq);
            answer.add("list", list);
            return answer;
        });
        // count messages of one chat (between uid and otherId, or the group chatId) older than the
        // seq lastMsgIndex, newest first.
        server.on("eim/msg/history", r -> {
            String uid = r.get("uid");
            String other = r.get("otherId");
            String chatId = r.get("chatId");
            long before = r.get("lastMsgIndex").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.get("lastMsgIndex"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : eim.getAsJsonArray("history")) {
                JsonObject m = element.getAsJsonObject();
                String from = m.get("fromId").getAsString();
                String to = m.get("toId").getAsString();
                boolean inChat = other.isEmpty() ? chatId.equals(m.get("groups").getAsString())
                        : (from.equals(uid) && to.equals(other)) || (from.equals(other) && to.equals(uid));
                if (inChat && m.get("seq").getAsLong() < before) found.add(m);
            }
            found.sort((a, b) -> Long.compare(b.get("seq").getAsLong(), a.get("seq").getAsLong()));
            JsonArray answer = new JsonArray();
            for (int i = 0; i < found.size() && i < r.getInt("count", 10); i++) answer.add(found.get(i));
            return answer;
        });
    }
}
