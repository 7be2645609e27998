/*
 * Stand-in for the backend's share, take-down and company-profile endpoints (the app's
 * home/api/ArticleApi and CompanyApi), beside the others in BackendServer. Its state lies in
 * BackendServer.db under "company", seeded from company-seed.json: the company's articles (newest
 * first; an article taken down leaves both lists), the take-down reasons and requests, and the
 * company profile with its honours and managers (pinned ones first).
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
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.BackendServer.str;

class CompanyEndpoints {
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final Pattern REMARK = Pattern.compile("^\\[(.+?)\\](.*)$", Pattern.DOTALL);

    static void register(BackendServer server) {
        JsonObject home;
        try {
            home = JsonParser.parseString(new String(Files.readAllBytes(new File(BackendServer.DIR, "company-seed.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.db.add("company", home);
        JsonArray articles = home.getAsJsonArray("articles");
        JsonObject company = home.getAsJsonObject("company");

        // The company's articles still on its home page: a page after the cursor (d_id and
        // createtime of the last row shown), filtered by own, time range and search word.
        server.on("appapi/sharelist", r -> articlePage(home, r));
        server.on("appapi/downArticle", r -> {
            JsonObject answer = articlePage(home, r);
            answer.addProperty("desc", home.get("down_desc").getAsString());
            answer.add("down_type", home.get("down_types"));
            return answer;
        });
        // options: the articles to take down, each with its remark "[reason]text". All are checked
        // before any is taken down.
        server.on("appapi/addDown", r -> {
            JsonArray options;
            try {
                options = JsonParser.parseString(r.get("options")).getAsJsonArray();
            } catch (JsonParseException | IllegalStateException e) {
                throw new BackendServer.ApiError(1301, "请选择下架文章");
            }
            if (options.size() == 0) throw new BackendServer.ApiError(1301, "请选择下架文章");
            List<JsonObject> found = new ArrayList<>();
            List<String[]> reasons = new ArrayList<>();
            for (JsonElement element : options) {
                JsonObject option = element.getAsJsonObject();
                JsonObject article = article(articles, str(option, "d_id"));
                if (article == null || article.has("down_status")) throw new BackendServer.ApiError(1302, "文章不存在或已申请下架");
                Matcher remark = REMARK.matcher(str(option, "remark"));
                if (!remark.matches() || remark.group(2).trim().isEmpty()) throw new BackendServer.ApiError(1303, "下架理由不能为空");
                if (!contains(home.getAsJsonArray("down_types"), remark.group(1))) throw new BackendServer.ApiError(1304, "请选择有效的下架理由");
                if (remark.group(2).length() > 100) throw new BackendServer.ApiError(1305, "下架理由不能超过100字");
                found.add(article);
                reasons.add(new String[]{remark.group(1), remark.group(2).trim()});
            }
            for (int i = 0; i < found.size(); i++) {
                JsonObject article = found.get(i);
                article.addProperty("down_status", "0");
                JsonObject request = new JsonObject();
                request.addProperty("id", article.get("id").getAsString());
                request.addProperty("d_id", article.get("d_id").getAsString());
                request.addProperty("title", article.get("title").getAsString());
                request.addProperty("reason", reasons.get(i)[0]);
                request.addProperty("text", reasons.get(i)[1]);
                request.addProperty("createtime", String.valueOf(System.currentTimeMillis() / 1000));
                home.getAsJsonArray("takedowns").add(request);
            }
            return new JsonObject();
        });
        // The poster of one article: its text and the company's name and logo.
        server.on("appapi/getShare", r -> {
            JsonObject article = article(articles, r.get("d_id"));
            if (article == null || (!r.get("id").isEmpty() && !r.get("id").equals(str(article, "id")))) {
                throw new BackendServer.ApiError(1306, "文章不存在");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("show_time", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                    .format(Instant.ofEpochSecond(Long.parseLong(str(article, "createtime"))).atZone(ZONE)));
            answer.addProperty("url", article.getAsJsonObject("share").get("share_url").getAsString());
            answer.addProperty("title", str(article, "title"));
            answer.addProperty("content", str(article, "content"));
            answer.addProperty("erweima", "{base}files/qr.png");
            answer.addProperty("company_name", str(company, "title"));
            answer.addProperty("company_logo", str(company, "cover"));
            answer.addProperty("leju_logo", "{base}files/leju_logo.png");
            return answer;
        });

        server.on("companyapi/getinfo", r -> info(company));
        server.on("companyapi/preview", r -> {
            checkCompany(company, r);
            JsonObject answer = new JsonObject();
            JsonObject head = new JsonObject();
            head.addProperty("logo", str(company, "cover"));
            head.addProperty("stname", str(company, "stname"));
            answer.add("company_info", head);
            JsonObject data = new JsonObject();
            data.addProperty("content_android", html(str(company, "content")));
            answer.add("company_data", data);
            JsonArray honors = new JsonArray();
            for (JsonElement honor : ordered(company.getAsJsonArray("honors"))) {
                if (!"0".equals(str(honor.getAsJsonObject(), "is_show"))) honors.add(honor);
            }
            answer.add("honor", honors);
            answer.add("rank_list", company.get("rank_list"));
            JsonArray persons = new JsonArray();
            for (JsonElement element : ordered(company.getAsJsonArray("managers"))) {
                JsonObject manager = element.getAsJsonObject();
                if ("0".equals(str(manager, "is_show"))) continue;
                JsonObject person = new JsonObject();
                person.addProperty("id", str(manager, "id"));
                person.addProperty("title", str(manager, "title"));
                person.addProperty("catname", str(manager, "motto"));
                person.addProperty("position", str(manager, "position"));
                person.addProperty("desc", str(manager, "summary"));
                person.addProperty("avatar", str(manager, "cover"));
                person.addProperty("is_top", str(manager, "is_top"));
                persons.add(person);
            }
            answer.add("person", persons);
            answer.add("structure_image", company.get("structure_image"));
            return answer;
        });
        // Two forms: the basic info (title, stname, location, content, and cover when there is
        // one), or the structure images (organization_img and business_img, each when sent).
        server.on("companyapi/saveinfo", r -> {
            checkCompany(company, r);
            if (r.form.containsKey("title")) {
                require(r.get("title"), 30, "公司名称");
                require(r.get("stname"), 10, "公司简称");
                require(r.get("location"), 15, "公司愿景");
                require(r.get("content"), 1000, "公司概况");
                for (String field : new String[]{"title", "stname", "location", "content", "cover"}) {
                    if (r.form.containsKey(field)) company.addProperty(field, r.get(field).trim());
                }
            } else {
                JsonObject images = company.getAsJsonObject("structure_image");
                if (r.form.containsKey("organization_img")) images.addProperty("zuzhi", r.get("organization_img"));
                if (r.form.containsKey("business_img")) images.addProperty("yewu", r.get("business_img"));
            }
            return added(1, "保存成功", str(company, "news_id"));
        });
        server.on("companyapi/savehonor", r -> {
            checkCompany(company, r);
            require(r.get("time"), 20, "荣誉时间");
            require(r.get("desc"), 400, "资质荣誉");
            JsonObject honor = item(company.getAsJsonArray("honors"), r.get("honor_id"));
            honor.addProperty("time", r.get("time").trim());
            honor.addProperty("desc", r.get("desc").trim());
            JsonObject answer = new JsonObject();
            answer.addProperty("honor_id", str(honor, "id"));
            answer.addProperty("msg", "保存成功");
            return answer;
        });
        // A form the user can correct answers ret 0 with the reason, as the screen expects.
        server.on("companyapi/savemanager", r -> {
            checkCompany(company, r);
            String missing = r.get("title").trim().isEmpty() ? "姓名不能为空" : r.get("title").trim().length() > 5 ? "姓名最多5个字"
                    : r.get("position").trim().isEmpty() ? "当前职位不能为空" : r.get("position").trim().length() > 40 ? "当前职位最多40字"
                    : r.get("summary").trim().isEmpty() ? "人物简介不能为空" : r.get("summary").trim().length() > 400 ? "人物简介最多400字"
                    : r.get("motto").trim().length() > 40 ? "人物语录最多40字" : null;
            if (missing != null) return added(0, missing, "");
            JsonObject manager = item(company.getAsJsonArray("managers"), r.get("person_id"));
            for (String field : new String[]{"title", "motto", "position", "summary", "cover"}) {
                manager.addProperty(field, r.get(field).trim());
            }
            return added(1, "保存成功", str(manager, "id"));
        });
        server.on("companyapi/operatemanager", r -> operate(company, r, "managers", r.get("person_id")));
        server.on("companyapi/operatehonor", r -> operate(company, r, "honors", r.get("honor_id")));
    }

    /** The list answer of sharelist and downArticle: a page of list and the time_option filter. */
    private static JsonObject articlePage(JsonObject home, BackendServer.Request r) {
        boolean own = "1".equals(r.get("is_own"));
        String word = r.get("search_word").trim().toLowerCase();
        long from = number(r.get("search_start_time"), Long.MIN_VALUE);
        long to = number(r.get("search_end_time"), Long.MAX_VALUE);
        boolean cursor = r.getInt("down", 1) == 0 && !r.get("d_id").isEmpty();
        long cursorTime = number(r.get("createtime"), Long.MAX_VALUE);
        long cursorId = number(r.get("d_id"), Long.MAX_VALUE);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : home.getAsJsonArray("articles")) {
            JsonObject article = element.getAsJsonObject();
            long time = Long.parseLong(str(article, "createtime"));
            long dId = Long.parseLong(str(article, "d_id"));
            if (article.has("down_status") || (own && !"1".equals(str(article, "is_own")))) continue;
            if (!word.isEmpty() && !str(article, "title").toLowerCase().contains(word)) continue;
            if (time < from || time > to) continue;
            if (cursor && (time > cursorTime || (time == cursorTime && dId >= cursorId))) continue;
            rows.add(article);
        }
        rows.sort(Comparator.comparingLong((JsonObject a) -> Long.parseLong(str(a, "createtime")))
                .thenComparingLong(a -> Long.parseLong(str(a, "d_id"))).reversed());
        JsonArray list = new JsonArray();
        for (int i = 0; i < rows.size() && i < r.getInt("count", 10); i++) list.add(rows.get(i));
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.add("time_option", months(home.getAsJsonArray("articles")));
        return answer;
    }

    /** "全部时间", then one range a month the company has articles in, newest first. */
    private static JsonArray months(JsonArray articles) {
        TreeSet<LocalDate> months = new TreeSet<>(Comparator.reverseOrder());
        for (JsonElement article : articles) {
            months.add(Instant.ofEpochSecond(Long.parseLong(str(article.getAsJsonObject(), "createtime"))).atZone(ZONE).toLocalDate().withDayOfMonth(1));
        }
        JsonArray options = new JsonArray();
        options.add(HomeEndpoints.timeOption("", "", "全部时间"));
        for (LocalDate month : months) {
            ZonedDateTime start = month.atStartOfDay(ZONE);
            options.add(HomeEndpoints.timeOption(String.valueOf(start.toEpochSecond()), String.valueOf(start.plusMonths(1).toEpochSecond() - 1),
                    month.getYear() + "年" + month.getMonthValue() + "月"));
        }
        return options;
    }

    /**
     * The profile as the hub and its pages read it, with the completion of each part: the basic
     * info's five fields, the two structure images, and the whole over info, structure, honours
     * and managers.
     */
    private static JsonObject info(JsonObject company) {
        JsonObject answer = new JsonObject();
        for (String field : new String[]{"news_id", "title", "stname", "summary", "content", "cover", "location"}) {
            answer.addProperty(field, str(company, field));
        }
        JsonObject images = company.getAsJsonObject("structure_image");
        answer.add("structure_image", images);
        JsonObject honors = new JsonObject();
        honors.add("data", ordered(company.getAsJsonArray("honors")));
        answer.add("company_honor", honors);
        answer.add("rel", ordered(company.getAsJsonArray("managers")));
        float info = 0;
        for (String field : new String[]{"cover", "title", "stname", "location", "content"}) {
            if (!str(company, field).isEmpty()) info += 20;
        }
        float framework = (str(images, "zuzhi").isEmpty() ? 0 : 50) + (str(images, "yewu").isEmpty() ? 0 : 50);
        float all = (info + framework + (company.getAsJsonArray("honors").size() > 0 ? 100 : 0)
                + (company.getAsJsonArray("managers").size() > 0 ? 100 : 0)) / 4;
        JsonObject degree = new JsonObject();
        degree.addProperty("all", all);
        degree.addProperty("info", info);
        degree.addProperty("framework", framework);
        answer.add("degree", degree);
        return answer;
    }

    /** del, hide, show, top (to the head of the list) or down on one honour or manager; then the whole list. */
    private static JsonArray operate(JsonObject company, BackendServer.Request r, String listName, String id) {
        checkCompany(company, r);
        JsonArray list = company.getAsJsonArray(listName);
        int index = indexOf(list, id);
        if (index < 0) throw new BackendServer.ApiError(1312, "该条目不存在");
        JsonObject item = list.get(index).getAsJsonObject();
        switch (r.get("type")) {
            case "del":
                list.remove(index);
                break;
            case "hide":
                item.addProperty("is_show", "0");
                break;
            case "show":
                item.addProperty("is_show", "1");
                break;
            case "top":
                item.addProperty("is_top", "1");
                list.remove(index);
                JsonArray moved = new JsonArray();
                moved.add(item);
                moved.addAll(list);
                company.add(listName, moved);
                list = moved;
                break;
            case "down":
                item.addProperty("is_top", "0");
                break;
            default:
                throw new BackendServer.ApiError(1313, "不支持的操作");
        }
        return ordered(list);
    }

    /** The list with its pinned items first, each group in its stored order. */
    private static JsonArray ordered(JsonArray list) {
        JsonArray answer = new JsonArray();
        for (String top : new String[]{"1", "0"}) {
            for (JsonElement element : list) {
                if (top.equals("1") == "1".equals(str(element.getAsJsonObject(), "is_top"))) answer.add(element);
            }
        }
        return answer;
    }

    /** The item of that id to edit, or a new one (shown, not pinned) at the end for an empty id. */
    private static JsonObject item(JsonArray list, String id) {
        if (!id.isEmpty()) {
            int index = indexOf(list, id);
            if (index < 0) throw new BackendServer.ApiError(1312, "该条目不存在");
            return list.get(index).getAsJsonObject();
        }
        int last = 0;
        for (JsonElement element : list) last = Math.max(last, Integer.parseInt(str(element.getAsJsonObject(), "id")));
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(last + 1));
        item.addProperty("is_show", "1");
        item.addProperty("is_top", "0");
        list.add(item);
        return item;
    }

    private static JsonObject added(int ret, String msg, String id) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", ret);
        answer.addProperty("msg", msg);
        answer.addProperty("id", id);
        return answer;
    }

    private static void checkCompany(JsonObject company, BackendServer.Request r) {
        if (!str(company, "news_id").equals(r.get("company_id"))) throw new BackendServer.ApiError(1310, "公司不存在");
    }

    private static void require(String value, int max, String name) {
        if (value.trim().isEmpty()) throw new BackendServer.ApiError(1311, name + "不能为空");
        if (value.trim().length() > max) throw new BackendServer.ApiError(1311, name + "最多" + max + "个字");
    }

    /** The overview as the preview shows it: one paragraph a line, HTML-escaped. */
    private static String html(String text) {
        StringBuilder html = new StringBuilder();
        for (String line : text.split("\n")) {
            if (line.trim().isEmpty()) continue;
            html.append("<p>").append(line.trim().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</p>");
        }
        return html.toString();
    }

    /** A time or id the client sends, or fallback when it sends none. */
    private static long number(String value, long fallback) {
        try {
            return value.isEmpty() ? fallback : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(1300, "参数错误");
        }
    }

    private static JsonObject article(JsonArray articles, String dId) {
        for (JsonElement element : articles) {
            if (dId.equals(str(element.getAsJsonObject(), "d_id"))) return element.getAsJsonObject();
        }
        return null;
    }

    private static int indexOf(JsonArray list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(str(list.get(i).getAsJsonObject(), "id"))) return i;
        }
        return -1;
    }

    private static boolean contains(JsonArray strings, String value) {
        for (JsonElement element : strings) {
            if (value.equals(element.getAsString())) return true;
        }
        return false;
    }
}
