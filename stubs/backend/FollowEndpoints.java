/*
 * Stand-in for the backend's follow endpoints, beside the others in BackendServer:
 * mine/addFollow puts the company at the head of db "follows" (the list mine/followList pages,
 * newest first), mine/unFollow takes it out. The company's title and cover come from db
 * "companies" where that list is seeded; then an id not in it is refused.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class FollowEndpoints {
    static void register(BackendServer server) {
        server.on("mine/addFollow", r -> {
            String companyId = r.get("company_id");
            JsonArray follows = server.db.getAsJsonArray("follows");
            if (indexOf(follows, companyId) >= 0) throw new BackendServer.ApiError(1201, "已关注该公司");
            JsonObject company = company(server.db, companyId);
            int lastId = 0;
            for (JsonElement item : follows) {
                try {
                    lastId = Math.max(lastId, Integer.parseInt(item.getAsJsonObject().get("id").getAsString()));
                } catch (NumberFormatException ignored) {
                }
            }
            JsonObject follow = new JsonObject();
            follow.addProperty("id", String.valueOf(lastId + 1));
            follow.addProperty("company_id", companyId);
            follow.addProperty("title", company.has("title") ? company.get("title").getAsString() : "");
            follow.addProperty("cover", company.has("cover") ? company.get("cover").getAsString() : "");
            follow.addProperty("createtime", String.valueOf(System.currentTimeMillis() / 1000));
            follow.addProperty("if_follow", 1);
            JsonArray updated = new JsonArray();
            updated.add(follow);
            updated.addAll(follows);
            server.db.add("follows", updated);
            return new JsonArray();
        });
        server.on("mine/unFollow", r -> {
            JsonArray follows = server.db.getAsJsonArray("follows");
            int index = indexOf(follows, r.get("company_id"));
            if (index < 0) throw new BackendServer.ApiError(1202, "未关注该公司");
            follows.remove(index);
            return new JsonArray();
        });
    }

    private static int indexOf(JsonArray follows, String companyId) {
        for (int i = 0; i < follows.size(); i++) {
            if (companyId.equals(follows.get(i).getAsJsonObject().get("company_id").getAsString())) return i;
        }
        return -1;
    }

    /** The seeded company of that id, or an empty one where no companies are seeded. */
    private static JsonObject company(JsonObject db, String companyId) {
        if (companyId.isEmpty()) throw new BackendServer.ApiError(1203, "公司不存在");
        if (!db.has("companies")) return new JsonObject();
        for (JsonElement company : db.getAsJsonArray("companies")) {
            JsonObject item = company.getAsJsonObject();
            if (item.has("company_id") && companyId.equals(item.get("company_id").getAsString())) return item;
        }
        throw new BackendServer.ApiError(1203, "公司不存在");
    }
}
