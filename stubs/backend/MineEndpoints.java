/*
 * Stand-in for the backend's Mine endpoints, beside the others in BackendServer: the user's
 * profile (mine/userInfo, mine/updateAccountInfo), the message lists (mine/pushMessage, cursor
 * paged both ways), all companies with their follow state (mine/getFollowAll, page numbers and a
 * title search), the sub-accounts of a master account (mine/userList, userAdd, userEdit, userDel,
 * kept in db "users" so they can log in, within the master's quota) and feedback
 * (mine/userFeedback). Seeded from mine-seed.json: "companies" (which FollowEndpoints also
 * reads), "messages", "sub_account_quota", "feedback".
 * Requests that post no uid act for the signed-in user (BackendServer.signedIn).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class MineEndpoints {
    static void register(BackendServer server) {
        JsonObject db = server.db;
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(new File(BackendServer.DIR, "mine-seed.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // A list another seed already holds keeps its items; this seed's are added after them.
        for (String key : seed.keySet()) {
            JsonElement value = seed.get(key);
            if (db.has(key) && db.get(key).isJsonArray() && value.isJsonArray()) db.getAsJsonArray(key).addAll(value.getAsJsonArray());
            else if (!db.has(key)) db.add(key, value);
        }

        server.on("mine/userInfo", r -> {
            JsonObject user = user(db, r.get("uid"));
            BackendServer.signedIn(db, r);
            return user;
        });
        server.on("mine/updateAccountInfo", r -> {
            if (r.get("logo_url").isEmpty()) throw new BackendServer.ApiError(1302, "头像地址不能为空");
            user(db, BackendServer.signedIn(db, r)).addProperty("logo_url", r.get("logo_url"));
            return new JsonObject();
        });
        server.on("mine/pushMessage", r -> messages(db.getAsJsonArray("messages"), r.getInt("type", 0), r.getInt("count", 20),
                r.getInt("down", 0) == 1, r.get("create_time"), r.get("id")));
        server.on("mine/getFollowAll", r -> {
            int count = Math.max(r.getInt("count", 10), 1);
            int page = Math.max(r.getInt("page", 1), 1);
            String title = r.get("title").trim().toLowerCase(Locale.ROOT);
            List<String> followed = new ArrayList<>();
            for (JsonElement follow : db.getAsJsonArray("follows")) followed.add(follow.getAsJsonObject().get("company_id").getAsString());
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : db.getAsJsonArray("companies")) {
                JsonObject company = element.getAsJsonObject();
                if (company.get("title").getAsString().toLowerCase(Locale.ROOT).contains(title)) found.add(company);
            }
            JsonArray answer = new JsonArray();
            for (int i = (page - 1) * count; i < found.size() && answer.size() < count; i++) {
                JsonObject company = found.get(i).deepCopy();
                company.addProperty("if_follow", followed.contains(company.get("company_id").getAsString()) ? 1 : 0);
                answer.add(company);
            }
            return answer;
        });

        server.on("mine/userList", r -> {
            JsonObject master = master(user(db, r.get("uid")));
            BackendServer.signedIn(db, r);
            return accounts(db, master);
        });
        server.on("mine/userAdd", r -> {
            JsonObject master = master(user(db, BackendServer.signedIn(db, r)));
            String masterId = master.get("uid").getAsString();
            checkAccount(db, r.get("name"), r.get("mobile"), null);
            int quota = quota(db, masterId);
            if (subAccounts(db, masterId).size() >= quota) throw new BackendServer.ApiError(1313, "您至多可申请" + quota + "个子账号");
            int lastUid = 0;
            for (JsonElement user : db.getAsJsonArray("users")) {
                try {
                    lastUid = Math.max(lastUid, Integer.parseInt(user.getAsJsonObject().get("uid").getAsString()));
                } catch (NumberFormatException ignored) {
                }
            }
            JsonObject account = new JsonObject();
            account.addProperty("uid", String.valueOf(lastUid + 1));
            account.addProperty("mobile", r.get("mobile"));
            account.addProperty("name", r.get("name"));
            account.addProperty("master_id", masterId);
            account.addProperty("logo_url", "");
            account.addProperty("company", master.has("company") ? master.get("company").getAsString() : "");
            account.addProperty("remarks", r.get("remarks"));
            account.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
            db.getAsJsonArray("users").add(account);
            return new JsonObject();
        });
        server.on("mine/userEdit", r -> {
            JsonObject master = master(user(db, BackendServer.signedIn(db, r)));
            JsonObject account = subAccount(db, master, r.get("account_id"));
            checkAccount(db, r.get("name"), r.get("mobile"), account);
            account.addProperty("name", r.get("name"));
            account.addProperty("mobile", r.get("mobile"));
            account.addProperty("remarks", r.get("remarks"));
            return accounts(db, master);
        });
        server.on("mine/userDel", r -> {
            JsonObject master = master(user(db, BackendServer.signedIn(db, r)));
            db.getAsJsonArray("users").remove(subAccount(db, master, r.get("account_id")));
            return accounts(db, master);
        });

        server.on("mine/userFeedback", r -> {
            if (r.get("content").trim().isEmpty()) throw new BackendServer.ApiError(1321, "意见反馈不能为空");
            JsonArray images;
            try {
                images = r.get("image").isEmpty() ? new JsonArray() : JsonParser.parseString(r.get("image")).getAsJsonArray();
            } catch (JsonParseException | IllegalStateException e) {
                throw new BackendServer.ApiError(1322, "图片格式错误");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("uid", BackendServer.signedIn(db, r));
            feedback.addProperty("mobile", r.get("mobile"));
            feedback.addProperty("content", r.get("content"));
            feedback.add("image", images);
            feedback.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
            db.getAsJsonArray("feedback").add(feedback);
            return new JsonObject();
        });
    }

    /**
     * The messages of one type, newest first. Going down (down=0) gives the count next older than
     * the cursor (its create_time and id; from the newest for an empty cursor); going up (down=1)
     * the count next newer than it, nearest first taken, newest first given.
     */
    static JsonObject messages(JsonArray all, int type, int count, boolean up, String createTime, String id) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : all) {
            JsonObject message = element.getAsJsonObject();
            if (message.get("type").getAsInt() == type) found.add(message);
        }
        found.sort((a, b) -> compare(b, a.get("create_time").getAsString(), a.get("id").getAsString()));
        List<JsonObject> page = new ArrayList<>();
        if (id.isEmpty() && createTime.isEmpty()) {
            page.addAll(found.subList(0, Math.min(count, found.size())));
        } else if (up) {
            for (int i = found.size() - 1; i >= 0 && page.size() < count; i--) {
                if (compare(found.get(i), createTime, id) > 0) page.add(0, found.get(i));
            }
        } else {
            for (JsonObject message : found) {
                if (page.size() < count && compare(message, createTime, id) < 0) page.add(message);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject message : page) {
            JsonObject item = message.deepCopy();
            item.remove("type");
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** Orders a message against a cursor: by create_time, then by its numeric id. */
    private static int compare(JsonObject message, String createTime, String id) {
        int byTime = message.get("create_time").getAsString().compareTo(createTime);
        if (byTime != 0) return byTime;
        return Long.compare(number(message.get("id").getAsString()), number(id));
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject user(JsonObject db, String uid) {
        for (JsonElement user : db.getAsJsonArray("users")) {
            if (uid.equals(user.getAsJsonObject().get("uid").getAsString())) return user.getAsJsonObject();
        }
        throw new BackendServer.ApiError(1301, "用户不存在");
    }

    private static JsonObject master(JsonObject user) {
        if (!"0".equals(user.get("master_id").getAsString())) throw new BackendServer.ApiError(1311, "子账号无权管理账号");
        return user;
    }

    private static int quota(JsonObject db, String masterId) {
        JsonObject quota = db.getAsJsonObject("sub_account_quota");
        return (quota.has(masterId) ? quota.get(masterId) : quota.get("default")).getAsInt();
    }

    private static List<JsonObject> subAccounts(JsonObject db, String masterId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement user : db.getAsJsonArray("users")) {
            if (masterId.equals(user.getAsJsonObject().get("master_id").getAsString())) found.add(user.getAsJsonObject());
        }
        return found;
    }

    private static JsonObject subAccount(JsonObject db, JsonObject master, String accountId) {
        for (JsonObject account : subAccounts(db, master.get("uid").getAsString())) {
            if (accountId.equals(account.get("uid").getAsString())) return account;
        }
        throw new BackendServer.ApiError(1314, "子账号不存在");
    }

    /** A name, and an 11-digit mobile no other user (but the one edited) has. */
    private static void checkAccount(JsonObject db, String name, String mobile, JsonObject edited) {
        if (name.trim().isEmpty()) throw new BackendServer.ApiError(1315, "姓名不能为空!");
        if (!mobile.matches("1\\d{10}")) throw new BackendServer.ApiError(1316, "请输入正确的手机号");
        for (JsonElement user : db.getAsJsonArray("users")) {
            if (user != edited && mobile.equals(user.getAsJsonObject().get("mobile").getAsString())) {
                throw new BackendServer.ApiError(1317, "该手机号已被使用");
            }
        }
    }

    /** The master's quota and sub-accounts, the newest last added first. */
    private static JsonObject accounts(JsonObject db, JsonObject master) {
        String masterId = master.get("uid").getAsString();
        JsonArray list = new JsonArray();
        List<JsonObject> found = subAccounts(db, masterId);
        for (int i = found.size() - 1; i >= 0; i--) {
            JsonObject account = found.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", account.get("uid").getAsString());
            item.addProperty("account_id", account.get("uid").getAsString());
            item.addProperty("master_id", masterId);
            item.addProperty("name", account.get("name").getAsString());
            item.addProperty("mobile", account.get("mobile").getAsString());
            item.addProperty("remarks", account.has("remarks") ? account.get("remarks").getAsString() : "");
            item.addProperty("create_time", account.has("create_time") ? account.get("create_time").getAsString() : "");
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("max_num", String.valueOf(quota(db, masterId)));
        answer.add("list", list);
        return answer;
    }
}
