/*
 * Stand-in for the backend's article endpoints (the app's article/api/ArticleApi), beside the
 * others in BackendServer. Its state lies in BackendServer.db, seeded from article-seed.json:
 * "articles" (newest first; each with its owner uid, status, tags, related persons and the
 * channels it went out on), "tags", "persons", "distribute_groups" (each with its quota and its
 * channels or cities, each channel with its capacity and how much of it is used), "down_types",
 * "news_details" and "companies_brief".
 * Requests that post no uid (the contribution box, drafts, detail, ...) act for the signed-in user
 * (BackendServer.signedIn).
 * appapi/articleList answers the contribution box's sections when only "empty" is posted and a
 * page of the search when "count" is.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.BackendServer.str;

class ArticleEndpoints {
    private static final List<String> CHECK = Arrays.asList("0", "20", "31", "32");
    private static final List<String> DOWN = Arrays.asList("71", "72", "73", "74", "81", "82", "83", "84");
    private static final List<String> FINISH = Arrays.asList("33", "34");
    private static final List<String> EDITABLE = Arrays.asList("10", "20", "81", "82", "83", "84");
    private static final Pattern IMG = Pattern.compile("<img[^>]*>");
    private static final Pattern SRC = Pattern.compile("src\\s*=\\s*\"([^\"]*)\"");

    static void register(BackendServer server) {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(new File(BackendServer.DIR, "article-seed.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject db = server.db;
        for (String key : seed.keySet()) db.add(key, seed.get(key));

        server.on("appapi/selectTag", r -> {
            BackendServer.signedIn(db, r);
            String word = r.get("search_word").trim().toLowerCase(Locale.ROOT);
            JsonArray answer = new JsonArray();
            for (JsonElement tag : db.getAsJsonArray("tags")) {
                if (!word.isEmpty() && str(tag, "tag").toLowerCase(Locale.ROOT).contains(word)) answer.add(tagBean(tag.getAsJsonObject()));
            }
            return answer;
        });
        // The tags most used over all articles, then the rest in seeded order: eight at most.
        server.on("appapi/tagrecommand", r -> {
            BackendServer.signedIn(db, r);
            List<JsonObject> tags = new ArrayList<>();
            for (JsonElement tag : db.getAsJsonArray("tags")) tags.add(tag.getAsJsonObject());
            tags.sort((a, b) -> Integer.compare(uses(db, str(b, "tag_id")), uses(db, str(a, "tag_id"))));
            JsonArray answer = new JsonArray();
            for (int i = 0; i < tags.size() && i < 8; i++) answer.add(tagBean(tags.get(i)));
            return answer;
        });
        server.on("appapi/selectPerson", r -> {
            BackendServer.signedIn(db, r);
            JsonArray answer = new JsonArray();
            for (JsonElement person : db.getAsJsonArray("persons")) answer.add(personBean(person.getAsJsonObject(), 0));
            return answer;
        });
        server.on("appapi/importArticle", r -> importArticle(server, db, BackendServer.signedIn(db, r), r.get("url").trim()));
        server.on("appapi/addArticle", r -> addArticle(db, BackendServer.signedIn(db, r), r));
        server.on("appapi/editArticle", r -> {
            JsonObject article = own(db, BackendServer.signedIn(db, r), r.get("article_id"));
            JsonObject answer = new JsonObject();
            answer.addProperty("title", str(article, "title"));
            answer.addProperty("thumb", str(article, "thumb"));
            answer.addProperty("zhaiyao", str(article, "zhaiyao"));
            answer.addProperty("content", str(article, "content"));
            answer.addProperty("tags", article.getAsJsonArray("tags").toString());
            answer.add("person_data", persons(db, article));
            return answer;
        });
        server.on("appapi/draftArticle", r -> {
            String uid = BackendServer.signedIn(db, r);
            JsonArray drafts = new JsonArray();
            for (JsonObject article : articles(db, uid)) {
                if (!"10".equals(str(article, "status"))) continue;
                JsonObject draft = new JsonObject();
                draft.addProperty("id", str(article, "id"));
                draft.addProperty("title", str(article, "title"));
                draft.addProperty("thumb", str(article, "thumb"));
                draft.addProperty("show_time", time(str(article, "createtime")));
                draft.addProperty("createtime", str(article, "createtime"));
                drafts.add(draft);
            }
            JsonArray newer = newer(drafts, r);
            return newer != null ? newer : BackendServer.page(drafts, r.getInt("count", 20), r.get("createtime"), r.get("id"));
        });
        server.on("appapi/delDraft", r -> {
            JsonObject article = own(db, BackendServer.signedIn(db, r), r.get("id"));
            if (!"10".equals(str(article, "status"))) throw new BackendServer.ApiError(1702, "草稿不存在");
            db.getAsJsonArray("articles").remove(article);
            return new JsonObject();
        });
        server.on("appapi/articleList", r -> r.form.containsKey("count") ? search(db, BackendServer.signedIn(db, r), r) : contribution(db, BackendServer.signedIn(db, r)));
        server.on("appapi/cancelArticle", r -> {
            JsonObject article = own(db, BackendServer.signedIn(db, r), r.get("id"));
            if (!"0".equals(str(article, "status"))) throw new BackendServer.ApiError(1701, "只有审核中的稿件可以撤回");
            article.addProperty("status", "10");
            article.add("distribution", new JsonArray());
            return new JsonObject();
        });
        server.on("appapi/detail", r -> detail(db, find(db, r.get("id"), r.get("d_id"))));
        server.on("appapi/newsDetail", r -> news(db, r.get("d_id")));
        server.on("appapi/distributeGroup", r -> {
            String uid = BackendServer.signedIn(db, r);
            JsonArray list = new JsonArray();
            for (JsonElement element : db.getAsJsonArray("distribute_groups")) {
                JsonObject group = element.getAsJsonObject();
                int left = remaining(db, uid, group);
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "name", "icon", "desc", "style"}) item.addProperty(key, str(group, key));
                item.addProperty("cur_num", String.valueOf(left));
                item.addProperty("disabled", left <= 0);
                list.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
        server.on("appapi/distributechannel", r -> channels(db, BackendServer.signedIn(db, r), group(db, r.get("channel_group_id"))));
        server.on("appapi/checkAddDistribute", r -> {
            String uid = BackendServer.signedIn(db, r);
            checkDistributable(db, uid, own(db, uid, r.get("article_id")));
            return new JsonObject();
        });
        server.on("appapi/addDistribute", r -> addDistribute(db, BackendServer.signedIn(db, r), r));
    }

    private static List<JsonObject> articles(JsonObject db, String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement article : db.getAsJsonArray("articles")) {
            if (uid.equals(str(article, "uid"))) list.add(article.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject find(JsonObject db, String id, String dId) {
        for (JsonElement article : db.getAsJsonArray("articles")) {
            if (!id.isEmpty() ? id.equals(str(article, "id")) : !dId.isEmpty() && dId.equals(str(article, "d_id"))) return article.getAsJsonObject();
        }
        throw new BackendServer.ApiError(1101, "稿件不存在");
    }

    private static JsonObject own(JsonObject db, String uid, String id) {
        JsonObject article = find(db, id, "");
        if (!uid.equals(str(article, "uid"))) throw new BackendServer.ApiError(1101, "稿件不存在");
        return article;
    }

    /** Seconds as a date and time in this machine's zone, the one the app formats its own times in. */
    private static String time(String seconds) {
        if (seconds.isEmpty()) return "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date(Long.parseLong(seconds) * 1000));
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static JsonObject tagBean(JsonObject tag) {
        JsonObject bean = new JsonObject();
        bean.addProperty("tag", str(tag, "tag"));
        bean.addProperty("tag_id", str(tag, "tag_id"));
        bean.addProperty("state", 0);
        return bean;
    }

    private static int uses(JsonObject db, String tagId) {
        int count = 0;
        for (JsonElement article : db.getAsJsonArray("articles")) {
            for (JsonElement tag : article.getAsJsonObject().getAsJsonArray("tags")) if (tagId.equals(str(tag, "tag_id"))) count++;
        }
        return count;
    }

    private static JsonObject personBean(JsonObject person, int state) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"news_id", "cover", "title", "summary"}) bean.addProperty(key, str(person, key));
        bean.addProperty("state", state);
        return bean;
    }

    /** The article's related persons, chosen (state 1). */
    private static JsonArray persons(JsonObject db, JsonObject article) {
        JsonArray answer = new JsonArray();
        for (JsonElement id : article.getAsJsonArray("persons")) {
            for (JsonElement person : db.getAsJsonArray("persons")) {
                if (id.getAsString().equals(str(person, "news_id"))) answer.add(personBean(person.getAsJsonObject(), 1));
            }
        }
        return answer;
    }

    private static String[] statusText(JsonObject article) {
        String status = str(article, "status");
        if ("0".equals(status)) return new String[]{"审核中", "稿件正在审核，请耐心等待"};
        if ("10".equals(status)) return new String[]{"草稿", ""};
        if ("20".equals(status)) return new String[]{"审核未通过", str(article, "reject_reason").isEmpty() ? "稿件未通过审核，请修改后重新提交" : str(article, "reject_reason")};
        if (CHECK.contains(status)) return new String[]{"已发布", "稿件已发布，可分发到更多平台"};
        if (FINISH.contains(status)) return new String[]{"已分发", "稿件已同步到所选渠道"};
        if (status.startsWith("7")) return new String[]{"下架中", "下架申请正在处理"};
        return new String[]{"已下架", "稿件已从各渠道下架"};
    }

    /** A row of the contribution box or of the search (ItemArticleBean). */
    private static JsonObject item(JsonObject db, JsonObject article) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "d_id", "title", "thumb", "status", "media", "extensioning", "createtime"}) item.addProperty(key, str(article, key));
        item.addProperty("create_time", str(article, "createtime"));
        String[] text = statusText(article);
        item.addProperty("show_status", text[0]);
        item.addProperty("show_desc", text[1]);
        JsonArray icons = new JsonArray();
        for (JsonElement entry : article.getAsJsonArray("distribution")) {
            JsonElement icon = group(db, str(entry, "group_id")).get("icon");
            if (!icons.contains(icon)) icons.add(icon);
        }
        item.add("platform_name", icons);
        return item;
    }

    private static JsonObject contribution(JsonObject db, String uid) {
        JsonArray check = new JsonArray(), down = new JsonArray(), finish = new JsonArray();
        for (JsonObject article : articles(db, uid)) {
            String status = str(article, "status");
            if (CHECK.contains(status)) check.add(item(db, article));
            else if (DOWN.contains(status)) down.add(item(db, article));
            else if (FINISH.contains(status)) finish.add(item(db, article));
        }
        JsonObject answer = new JsonObject();
        answer.add("check_list", check);
        answer.add("down_list", down);
        answer.add("finish_list", finish);
        return answer;
    }

    /** The user's articles other than drafts whose title holds the keyword, a page after the cursor. */
    private static JsonArray search(JsonObject db, String uid, BackendServer.Request r) {
        String word = r.get("search_word").trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonObject article : articles(db, uid)) {
            if (!"10".equals(str(article, "status")) && str(article, "title").toLowerCase(Locale.ROOT).contains(word)) found.add(item(db, article));
        }
        return BackendServer.page(found, r.getInt("count", 10), r.get("createtime"), r.get("id"));
    }

    /** With down=1 and a cursor: the items newer than it (count at most); else null. */
    private static JsonArray newer(JsonArray list, BackendServer.Request r) {
        if (!"1".equals(r.get("down")) || r.get("id").isEmpty()) return null;
        JsonArray answer = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            if (r.get("id").equals(str(list.get(i), "id")) && r.get("createtime").equals(str(list.get(i), "createtime"))) {
                for (int j = Math.max(0, i - r.getInt("count", 20)); j < i; j++) answer.add(list.get(j));
            }
        }
        return answer;
    }

    private static JsonObject addArticle(JsonObject db, String uid, BackendServer.Request r) {
        String status = r.get("status");
        if (!"0".equals(status) && !"10".equals(status)) throw new BackendServer.ApiError(1303, "稿件状态不正确");
        if (r.get("title").trim().isEmpty()) throw new BackendServer.ApiError(1301, "标题不能为空");
        if (r.get("content").trim().isEmpty()) throw new BackendServer.ApiError(1302, "正文不能为空");
        if ("0".equals(status) && r.get("thumb").isEmpty()) throw new BackendServer.ApiError(1304, "请添加封面");
        JsonArray all = db.getAsJsonArray("articles");
        JsonObject article;
        if (!r.get("article_id").isEmpty()) {
            article = own(db, uid, r.get("article_id"));
            if (!EDITABLE.contains(str(article, "status"))) throw new BackendServer.ApiError(1305, "该稿件当前不可编辑");
            all.remove(article);
        } else {
            int last = 0;
            for (JsonElement a : all) last = Math.max(last, Integer.parseInt(str(a, "id")));
            article = new JsonObject();
            article.addProperty("id", String.valueOf(last + 1));
            article.addProperty("d_id", "");
            article.addProperty("uid", uid);
            article.addProperty("extensioning", "0");
            article.add("distribution", new JsonArray());
            for (JsonElement user : db.getAsJsonArray("users")) if (uid.equals(str(user, "uid"))) article.addProperty("media", str(user, "name"));
        }
        article.addProperty("status", status);
        if ("0".equals(status) && str(article, "d_id").isEmpty()) article.addProperty("d_id", "d" + str(article, "id"));
        for (String key : new String[]{"title", "content", "zhaiyao", "thumb"}) article.addProperty(key, r.get(key));
        article.add("tags", r.get("tags").isEmpty() ? new JsonArray() : JsonParser.parseString(r.get("tags")).getAsJsonArray());
        JsonArray persons = new JsonArray();
        for (String id : r.get("persons").split(",")) if (!id.isEmpty()) persons.add(id);
        article.add("persons", persons);
        article.addProperty("createtime", now());
        JsonArray updated = new JsonArray();
        updated.add(article);
        updated.addAll(all);
        db.add("articles", updated);

        JsonObject answer = new JsonObject();
        answer.addProperty("id", str(article, "id"));
        if ("10".equals(status)) {
            answer.addProperty("desc", "已保存到草稿箱");
            answer.addProperty("net_step", "1");
        } else {
            boolean left = false;
            for (JsonElement group : db.getAsJsonArray("distribute_groups")) left |= remaining(db, uid, group.getAsJsonObject()) > 0;
            answer.addProperty("desc", "稿件已提交审核，审核通过后即可在各平台展示");
            answer.addProperty("net_step", left ? "2" : "1");
            answer.addProperty("explain_title", "什么是一键分发？");
            answer.addProperty("explain_content", "选好渠道提交分发，稿件审核通过后即同步到所选渠道，无需逐个平台发布。");
        }
        return answer;
    }

    /**
     * Reads the page at the URL (a page this stand-in serves under files/ is read where it lies:
     * the server answers one request at a time) and fills the form from it: the title, the
     * description as summary, og:image or the first image as cover, the article's body with its
     * images' addresses made whole, its keywords as tags (new ones are added to the tags) and the
     * known persons it names.
     */
    private static JsonObject importArticle(BackendServer server, JsonObject db, String uid, String url) {
        if (!url.matches("https?://\\S+")) throw new BackendServer.ApiError(1401, "请输入正确的文章链接");
        Document doc;
        try {
            String own = server.baseUrl() + "files/";
            File file = new File(BackendServer.DIR, "files/" + url.substring(Math.min(url.length(), own.length())));
            if (url.startsWith(own) && !url.contains("..") && file.isFile()) doc = Jsoup.parse(file, "UTF-8", url);
            else doc = Jsoup.connect(url).ignoreContentType(true).timeout(10000).get();
        } catch (IOException e) {
            throw new BackendServer.ApiError(1402, "文章导入失败，请检查链接");
        }
        Element body = doc.selectFirst("article") != null ? doc.selectFirst("article") : doc.body();
        Element h1 = body.selectFirst("h1");
        String title = !doc.title().isEmpty() ? doc.title() : h1 != null ? h1.text() : "";
        if (h1 != null) h1.remove();
        for (Element img : body.select("img")) img.attr("src", img.absUrl("src"));
        Element og = doc.selectFirst("meta[property=og:image]");
        Element firstImg = body.selectFirst("img");
        String thumb = og != null ? og.absUrl("content") : firstImg != null ? firstImg.attr("src") : "";
        Element description = doc.selectFirst("meta[name=description]");
        Element keywords = doc.selectFirst("meta[name=keywords]");
        JsonArray tags = new JsonArray();
        if (keywords != null) {
            for (String word : keywords.attr("content").split("[,，]")) {
                if (!word.trim().isEmpty()) tags.add(tagBean(tag(db, word.trim())));
            }
        }
        JsonArray persons = new JsonArray();
        for (JsonElement person : db.getAsJsonArray("persons")) {
            if (body.text().contains(str(person, "title"))) persons.add(personBean(person.getAsJsonObject(), 1));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("title", title);
        answer.addProperty("thumb", thumb);
        answer.addProperty("zhaiyao", description != null ? description.attr("content") : "");
        answer.addProperty("content", body.html());
        answer.addProperty("tags", tags.toString());
        answer.add("person_data", persons);
        return answer;
    }

    /** The tag of that name, added to the tags when there is none. */
    private static JsonObject tag(JsonObject db, String name) {
        int last = 0;
        for (JsonElement tag : db.getAsJsonArray("tags")) {
            if (name.equals(str(tag, "tag"))) return tag.getAsJsonObject();
            last = Math.max(last, Integer.parseInt(str(tag, "tag_id")));
        }
        JsonObject tag = new JsonObject();
        tag.addProperty("tag", name);
        tag.addProperty("tag_id", String.valueOf(last + 1));
        db.getAsJsonArray("tags").add(tag);
        return tag;
    }

    private static JsonObject group(JsonObject db, String id) {
        for (JsonElement group : db.getAsJsonArray("distribute_groups")) if (id.equals(str(group, "id"))) return group.getAsJsonObject();
        throw new BackendServer.ApiError(1501, "渠道组不存在");
    }

    /** The group's quota less the user's articles sent out through it. */
    private static int remaining(JsonObject db, String uid, JsonObject group) {
        int used = 0;
        for (JsonObject article : articles(db, uid)) {
            for (JsonElement entry : article.getAsJsonArray("distribution")) if (str(group, "id").equals(str(entry, "group_id"))) used++;
        }
        return group.get("quota").getAsInt() - used;
    }

    private static boolean full(JsonObject channel) {
        return channel.get("used").getAsInt() >= channel.get("capacity").getAsInt();
    }

    /** A group's channels (all-network and finance groups) or its cities by province (city groups). */
    private static List<JsonObject> members(JsonObject group) {
        List<JsonObject> members = new ArrayList<>();
        if ("1".equals(str(group, "style"))) {
            for (JsonElement province : group.getAsJsonArray("city_list")) {
                for (JsonElement city : province.getAsJsonObject().getAsJsonArray("city_list")) members.add(city.getAsJsonObject());
            }
        } else {
            for (JsonElement channel : group.getAsJsonArray("list")) members.add(channel.getAsJsonObject());
        }
        return members;
    }

    private static JsonObject channels(JsonObject db, String uid, JsonObject group) {
        JsonObject answer = new JsonObject();
        if ("1".equals(str(group, "style"))) {
            JsonArray provinces = new JsonArray();
            for (JsonElement element : group.getAsJsonArray("city_list")) {
                JsonArray cities = new JsonArray();
                for (JsonElement c : element.getAsJsonObject().getAsJsonArray("city_list")) {
                    JsonObject city = new JsonObject();
                    for (String key : new String[]{"id", "name", "city_pub"}) city.addProperty(key, str(c, key));
                    city.addProperty("province", str(element, "province"));
                    city.addProperty("is_full", full(c.getAsJsonObject()) ? "1" : "0");
                    cities.add(city);
                }
                JsonObject province = new JsonObject();
                province.addProperty("province", str(element, "province"));
                province.add("city_list", cities);
                provinces.add(province);
            }
            answer.add("city_list", provinces);
        } else {
            JsonArray list = new JsonArray();
            for (JsonObject c : members(group)) {
                JsonObject channel = new JsonObject();
                for (String key : new String[]{"id", "name", "type", "icon", "is_monitoring"}) channel.addProperty(key, str(c, key));
                channel.addProperty("platform_group_id", str(group, "id"));
                channel.addProperty("status", full(c) ? "0" : "1");
                channel.addProperty("is_full", full(c));
                list.add(channel);
            }
            answer.add("list", list);
        }
        answer.addProperty("desc", str(group, "desc"));
        answer.addProperty("surplus_platform_desc", "本组还可分发" + remaining(db, uid, group) + "篇稿件");
        return answer;
    }

    private static void checkDistributable(JsonObject db, String uid, JsonObject article) {
        String status = str(article, "status");
        if (FINISH.contains(status)) throw new BackendServer.ApiError(1601, "该稿件已分发");
        if (!Arrays.asList("0", "31", "32").contains(status)) throw new BackendServer.ApiError(1601, "该稿件当前不可分发");
        boolean left = false;
        for (JsonElement group : db.getAsJsonArray("distribute_groups")) left |= remaining(db, uid, group.getAsJsonObject()) > 0;
        if (!left) throw new BackendServer.ApiError(1602, "分发次数已用完");
    }

    /**
     * Records the channels chosen per group (a finance group goes out whole), uses up one of each
     * group's quota and one place on each channel; a published article becomes distributed, one
     * under review keeps its status and goes out once it passes.
     */
    private static JsonObject addDistribute(JsonObject db, String uid, BackendServer.Request r) {
        JsonObject article = own(db, uid, r.get("article_id"));
        checkDistributable(db, uid, article);
        JsonArray chosen = r.get("select_channel").isEmpty() ? new JsonArray() : JsonParser.parseString(r.get("select_channel")).getAsJsonArray();
        if (chosen.size() == 0) throw new BackendServer.ApiError(1603, "分发渠道不能为空");
        JsonArray entries = new JsonArray();
        List<JsonObject> taken = new ArrayList<>();
        for (JsonElement element : chosen) {
            JsonObject group = group(db, str(element, "group_id"));
            if (remaining(db, uid, group) <= 0) throw new BackendServer.ApiError(1604, str(group, "name") + "分发次数已用完");
            JsonObject entry = new JsonObject();
            entry.addProperty("group_id", str(group, "id"));
            if (!"3".equals(str(group, "style"))) {
                JsonElement list = element.getAsJsonObject().get("list");
                if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) throw new BackendServer.ApiError(1603, "请选择" + str(group, "name"));
                JsonArray picked = new JsonArray();
                for (JsonElement item : list.getAsJsonArray()) {
                    JsonObject member = null;
                    for (JsonObject m : members(group)) if (str(m, "id").equals(str(item, "id"))) member = m;
                    if (member == null) throw new BackendServer.ApiError(1605, "渠道不存在");
                    if (full(member)) throw new BackendServer.ApiError(1606, str(member, "name") + "已满");
                    taken.add(member);
                    JsonObject pick = new JsonObject();
                    pick.addProperty("id", str(member, "id"));
                    if (!str(member, "city_pub").isEmpty()) pick.addProperty("city_pub", str(member, "city_pub"));
                    picked.add(pick);
                }
                entry.add("list", picked);
            } else {
                taken.addAll(members(group));
            }
            entries.add(entry);
        }
        for (JsonObject member : taken) member.addProperty("used", member.get("used").getAsInt() + 1);
        article.getAsJsonArray("distribution").addAll(entries);
        String status = str(article, "status");
        if ("31".equals(status)) article.addProperty("status", "33");
        if ("32".equals(status)) article.addProperty("status", "34");
        JsonObject answer = new JsonObject();
        answer.addProperty("id", str(article, "id"));
        answer.addProperty("desc", "已提交" + taken.size() + "个渠道的分发");
        answer.addProperty("net_step", "1");
        answer.addProperty("explain_title", "分发说明");
        answer.addProperty("explain_content", "0".equals(status) ? "稿件审核通过后将同步到所选渠道。" : "稿件将在1小时内同步到所选渠道。");
        return answer;
    }

    private static JsonArray contentImgs(String content) {
        JsonArray images = new JsonArray();
        Matcher tag = IMG.matcher(content);
        while (tag.find()) {
            Matcher src = SRC.matcher(tag.group());
            JsonObject image = new JsonObject();
            image.addProperty("src", src.find() ? src.group(1) : "");
            image.addProperty("img_tag", tag.group());
            image.addProperty("img_info", "");
            images.add(image);
        }
        return images;
    }

    private static JsonArray tagNames(JsonObject article) {
        JsonArray names = new JsonArray();
        for (JsonElement tag : article.getAsJsonArray("tags")) names.add(tag.isJsonObject() ? str(tag, "tag") : tag.getAsString());
        return names;
    }

    /** ArticleDetailBean of an article: its status, figures, the channels it went out on, its promotion. */
    private static JsonObject detail(JsonObject db, JsonObject article) {
        String status = str(article, "status");
        String[] text = statusText(article);
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"id", "d_id", "title", "content", "media", "thumb"}) answer.addProperty(key, str(article, key));
        answer.addProperty("show_time", time(str(article, "createtime")));
        answer.addProperty("show_status", text[0]);
        answer.addProperty("show_desc", text[1]);
        answer.addProperty("detail_status", status);
        answer.add("down_type", db.getAsJsonArray("down_types"));
        answer.add("tags", tagNames(article));
        answer.add("content_imgs", contentImgs(str(article, "content")));
        if (article.has("down_progress")) answer.add("down_progress", article.get("down_progress"));
        if (article.has("extension")) answer.add("extension_info", article.get("extension"));
        boolean published = CHECK.contains(status) && !"0".equals(status) && !"20".equals(status) || FINISH.contains(status);
        if (published) {
            JsonObject share = new JsonObject();
            share.addProperty("share_url", "https://news.example/a/" + str(article, "d_id"));
            share.addProperty("share_cover", str(article, "thumb"));
            share.addProperty("title", str(article, "title"));
            share.addProperty("desc", str(article, "zhaiyao"));
            answer.add("share", share);
            answer.addProperty("extension_button_desc", "1".equals(str(article, "extensioning")) ? "稿件推广中，可追加推广" : "推广稿件，获得更多曝光");
        }
        if (DOWN.contains(status) && status.startsWith("8")) answer.addProperty("edit_button", "1");
        JsonArray groups = article.getAsJsonArray("distribution");
        if (groups.size() > 0) {
            JsonArray info = new JsonArray();
            int total = 0;
            for (JsonElement entry : groups) total += picked(db, entry.getAsJsonObject()).size();
            long shown = Long.parseLong(str(article, "show_num").isEmpty() ? "0" : str(article, "show_num"));
            for (JsonElement entry : groups) {
                JsonObject group = group(db, str(entry, "group_id"));
                JsonArray list = new JsonArray();
                for (JsonObject member : picked(db, entry.getAsJsonObject())) {
                    JsonObject row = new JsonObject();
                    row.addProperty("channel_name", str(member, "name"));
                    row.addProperty("channel_id", str(member, "id"));
                    row.addProperty("image", "");
                    row.addProperty("exposure_num", String.valueOf(shown / Math.max(total, 1)));
                    row.addProperty("url", FINISH.contains(status) || DOWN.contains(status) ? "https://news.example/" + str(member, "id") + "/" + str(article, "d_id") : "");
                    list.add(row);
                }
                JsonObject platform = new JsonObject();
                platform.addProperty("count", String.valueOf(list.size()));
                platform.addProperty("group_name", str(group, "name"));
                platform.addProperty("group_id", str(group, "id"));
                platform.add("list", list);
                info.add(platform);
            }
            JsonObject data = new JsonObject();
            data.addProperty("platform_num", String.valueOf(total));
            data.addProperty("show_num", String.valueOf(shown));
            data.addProperty("read_num", str(article, "read_num").isEmpty() ? "0" : str(article, "read_num"));
            answer.add("platform_data", data);
            answer.add("platform_info", info);
        }
        return answer;
    }

    /** The channels or cities one distribution entry went out on (all of a finance group's). */
    private static List<JsonObject> picked(JsonObject db, JsonObject entry) {
        JsonObject group = group(db, str(entry, "group_id"));
        if (!entry.has("list")) return members(group);
        List<JsonObject> picked = new ArrayList<>();
        for (JsonElement item : entry.getAsJsonArray("list")) {
            for (JsonObject member : members(group)) if (str(member, "id").equals(str(item, "id"))) picked.add(member);
        }
        return picked;
    }

    /**
     * A news item of the home feed (db.home.news, by its id) with its body, tags and companies
     * from news_details where they are seeded (else its title and photos as the body); or a
     * published article by its d_id.
     */
    private static JsonObject news(JsonObject db, String dId) {
        JsonObject feed = null, seeded = null;
        JsonObject home = db.getAsJsonObject("home");
        for (JsonElement element : home == null ? new JsonArray() : home.getAsJsonArray("news")) if (dId.equals(str(element, "id"))) feed = element.getAsJsonObject();
        for (JsonElement element : db.getAsJsonArray("news_details")) if (dId.equals(str(element, "d_id"))) seeded = element.getAsJsonObject();
        if (feed != null || seeded != null) {
            JsonObject news = seeded != null ? seeded : feed;
            JsonObject answer = new JsonObject();
            answer.addProperty("d_id", dId);
            for (String key : new String[]{"title", "media"}) answer.addProperty(key, str(news, key));
            answer.addProperty("show_time", time(str(feed != null ? feed : seeded, "createtime")));
            String content = "<p>" + str(news, "title") + "</p>";
            if (seeded != null) content = str(seeded, "content");
            else for (JsonElement photo : feed.getAsJsonArray("photo_manage")) content += "<p><img src=\"" + str(photo, "src") + "\"></p>";
            answer.addProperty("content", content);
            answer.add("tags", seeded != null ? seeded.get("tags") : new JsonArray());
            answer.add("content_imgs", contentImgs(content));
            JsonArray companies = new JsonArray();
            for (JsonElement id : seeded != null ? seeded.getAsJsonArray("company_ids") : new JsonArray()) {
                for (JsonElement company : db.getAsJsonArray("companies_brief")) if (id.getAsString().equals(str(company, "id"))) companies.add(company);
            }
            JsonObject list = new JsonObject();
            list.addProperty("total", String.valueOf(companies.size()));
            list.add("list", companies);
            answer.add("company_list", list);
            return answer;
        }
        for (JsonElement article : db.getAsJsonArray("articles")) {
            String status = str(article, "status");
            if (dId.equals(str(article, "d_id")) && (FINISH.contains(status) || "31".equals(status) || "32".equals(status))) {
                JsonObject answer = detail(db, article.getAsJsonObject());
                JsonObject list = new JsonObject();
                list.addProperty("total", "0");
                list.add("list", new JsonArray());
                answer.add("company_list", list);
                return answer;
            }
        }
        throw new BackendServer.ApiError(1801, "资讯不存在");
    }
}
