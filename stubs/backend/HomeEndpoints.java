/*
 * Stand-in for the backend's Home endpoints of the dashboard, pinned articles and promotion, beside
 * the others in BackendServer: index/data (the company card and the first news page),
 * index/informationList (older news by createtime), appapi/stickArticle, addStick, delStick (the
 * company's articles with their pin state, at most MAX_STICK pinned), appapi/getextensionList
 * (articles open for promotion, with the day's quota), getextensionAddInfoPlatform,
 * getextensionAddInfo (platforms, their day slots, resources and positions with what is full),
 * addExtension (books positions, each day's places counted, replacing the company's booking of
 * that platform and day) and extensionHistory (the company's bookings as records, ongoing and
 * finished). State in db "home", seeded from home-seed.json, whose ages (hours back) and booking
 * days (from today) become times when the server starts.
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
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.str;

class HomeEndpoints {
    static final String COMPANY = "1001";
    static final int MAX_STICK = 3;
    static final int DAILY_PROMOTIONS = 3;
    /** Slots are the next SLOT_DAYS days; a day's booking closes at DEADLINE_HOUR the day before. */
    static final int SLOT_DAYS = 3;
    static final int DEADLINE_HOUR = 18;
    private static final DateTimeFormatter DAY_ID = DateTimeFormatter.BASIC_ISO_DATE;
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    static void register(BackendServer server) {
        JsonObject home = load();
        server.db.add("home", home);
        server.on("index/data", r -> homeData(home));
        server.on("index/informationList", r -> news(home, r));
        server.on("appapi/stickArticle", r -> {
            List<JsonObject> rows = filter(list(home, "articles"), r);
            rows.sort(Comparator.comparing((JsonObject row) -> !"1".equals(str(row, "is_stick"))));
            return listAnswer(page(rows, r, "id", "d_id"));
        });
        server.on("appapi/addStick", r -> stick(home, r, true));
        server.on("appapi/delStick", r -> stick(home, r, false));
        server.on("appapi/getextensionList", r -> {
            JsonObject answer = listAnswer(page(filter(list(home, "articles"), r), r, "id", "d_id"));
            int left = Math.max(DAILY_PROMOTIONS - usedToday(home), 0);
            answer.addProperty("rule_title", "每天可申请推广" + DAILY_PROMOTIONS + "次，今日还可申请" + left + "次");
            answer.addProperty("today_is_finish", left == 0);
            return answer;
        });
        server.on("appapi/extensionHistory", r -> records(home, r));
        server.on("appapi/getextensionAddInfoPlatform", r -> platforms(home, r));
        server.on("appapi/getextensionAddInfo", r -> promotion(home, r));
        server.on("appapi/addExtension", r -> addPromotion(home, r));
    }

    private static JsonObject load() {
        JsonObject home;
        try {
            home = JsonParser.parseString(new String(Files.readAllBytes(new File(BackendServer.DIR, "home-seed.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        long now = now();
        for (String name : new String[]{"news", "articles"}) {
            for (JsonObject item : list(home, name)) stamp(item, now - item.remove("age").getAsLong() * 3600);
            JsonArray sorted = new JsonArray();
            List<JsonObject> items = list(home, name);
            items.sort(Comparator.comparing((JsonObject item) -> number(str(item, "createtime"), 0)).reversed());
            items.forEach(sorted::add);
            home.add(name, sorted);
        }
        for (JsonObject booking : list(home, "bookings")) {
            booking.addProperty("time_id", LocalDate.now().plusDays(booking.remove("day").getAsLong()).format(DAY_ID));
            booking.addProperty("createtime", String.valueOf(now - booking.remove("age").getAsLong() * 3600));
        }
        JsonObject company = home.getAsJsonObject("company");
        company.addProperty("info_update", now - company.remove("info_update_age").getAsLong() * 3600);
        return home;
    }

    private static JsonObject homeData(JsonObject home) {
        JsonObject company = home.getAsJsonObject("company");
        JsonObject data = new JsonObject();
        for (String key : new String[]{"company_name", "company_url", "company_logo", "login_day", "rongyu_day", "pingfen", "perfection", "share"}) {
            data.add(key, company.get(key));
        }
        // info_update 0: the company's information was never filled in since the account was opened
        long updated = company.get("info_update").getAsLong();
        long days = (now() - updated) / 86400;
        data.addProperty("first_login", updated == 0 ? "1" : "0");
        data.addProperty("other_day", String.valueOf(days));
        data.addProperty("tips_msg", updated != 0 && days >= 7 ? "公司资料已" + days + "天未更新，完善资料可提升公司评分" : "");
        JsonArray news = new JsonArray();
        for (JsonObject item : list(home, "news")) {
            if (news.size() < 10) news.add(item);
        }
        data.add("news_list", news);
        data.add("zuixin_message", new JsonArray());
        return data;
    }

    /** count news older than the createtime cursor, or the newest for a refresh. */
    private static JsonArray news(JsonObject home, BackendServer.Request r) {
        long before = r.getInt("down", 1) == 1 ? Long.MAX_VALUE : number(r.get("createtime"), Long.MAX_VALUE);
        JsonArray answer = new JsonArray();
        for (JsonObject item : list(home, "news")) {
            if (answer.size() < r.getInt("count", 10) && number(str(item, "createtime"), 0) < before) answer.add(item);
        }
        return answer;
    }

    private static JsonObject stick(JsonObject home, BackendServer.Request r, boolean stick) {
        JsonObject article = article(home, r.get("id"));
        boolean pinned = "1".equals(str(article, "is_stick"));
        if (stick && pinned) throw new BackendServer.ApiError(1102, "该稿件已置顶");
        if (!stick && !pinned) throw new BackendServer.ApiError(1103, "该稿件未置顶");
        if (stick) {
            int count = 0;
            for (JsonObject row : list(home, "articles")) {
                if ("1".equals(str(row, "is_stick"))) count++;
            }
            if (count >= MAX_STICK) throw new BackendServer.ApiError(1104, "最多可置顶" + MAX_STICK + "篇稿件，请先取消其他稿件的置顶");
        }
        article.addProperty("is_stick", stick ? "1" : "0");
        return new JsonObject();
    }

    /** The company's bookings, one record a submission (article and time), newest first. */
    private static JsonObject records(JsonObject home, BackendServer.Request r) {
        Map<String, JsonObject> records = new LinkedHashMap<>();
        Map<String, String> lastDay = new LinkedHashMap<>();
        List<JsonObject> bookings = own(home);
        bookings.sort(Comparator.comparing((JsonObject b) -> number(str(b, "createtime"), 0)).reversed());
        for (JsonObject booking : bookings) {
            String key = str(booking, "article_id") + "/" + str(booking, "createtime");
            JsonObject record = records.get(key);
            if (record == null) {
                JsonObject article = article(home, str(booking, "article_id"));
                record = new JsonObject();
                record.addProperty("news_id", str(article, "id"));
                record.addProperty("d_id", str(article, "d_id"));
                record.addProperty("title", str(article, "title"));
                record.addProperty("cover", str(article, "thumb"));
                record.addProperty("thumb", str(article, "thumb"));
                record.addProperty("article_type", "1");
                record.addProperty("is_stick", str(article, "is_stick"));
                stamp(record, number(str(booking, "createtime"), 0));
                record.add("platform_name", new JsonArray());
                records.put(key, record);
            }
            JsonObject[] place = place(home, str(booking, "location_id"));
            JsonObject platform = new JsonObject();
            platform.addProperty("icon", str(place[0], "icon"));
            platform.addProperty("show_time", dayShow(day(str(booking, "time_id"))) + " " + str(place[2], "name"));
            platform.addProperty("title", str(booking, "title").isEmpty() ? str(record, "title") : str(booking, "title"));
            record.getAsJsonArray("platform_name").add(platform);
            if (str(booking, "time_id").compareTo(lastDay.getOrDefault(key, "")) > 0) lastDay.put(key, str(booking, "time_id"));
        }
        String today = LocalDate.now().format(DAY_ID);
        List<JsonObject> ongoing = new ArrayList<>(), finished = new ArrayList<>();
        for (Map.Entry<String, JsonObject> entry : records.entrySet()) {
            (lastDay.get(entry.getKey()).compareTo(today) >= 0 ? ongoing : finished).add(entry.getValue());
        }
        JsonObject answer = new JsonObject();
        JsonArray begining = new JsonArray();
        if (r.get("id").isEmpty()) filter(ongoing, r).forEach(begining::add);
        answer.add("begining", begining);
        answer.add("finish", page(filter(finished, r), r, "news_id", "d_id"));
        answer.add("time_option", timeOptions());
        return answer;
    }

    private static JsonObject platforms(JsonObject home, BackendServer.Request r) {
        article(home, r.get("article_id"));
        JsonArray list = new JsonArray();
        for (JsonObject platform : list(home, "platforms")) {
            int surplus = 0;
            for (LocalDate day : slotDays()) {
                if (deadline(day) <= now()) continue;
                for (JsonObject position : positions(platform)) {
                    surplus += Math.max(position.get("capacity").getAsInt() - taken(home, str(position, "id"), day.format(DAY_ID), null), 0);
                }
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "icon", "name", "desc"}) item.add(key, platform.get(key));
            item.addProperty("surplus_num", surplus);
            item.addProperty("disabled", surplus == 0);
            list.add(item);
        }
        long nearest = Long.MAX_VALUE;
        for (LocalDate day : slotDays()) {
            if (deadline(day) > now()) nearest = Math.min(nearest, deadline(day));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("start_time", nearest);
        answer.add("list", list);
        return answer;
    }

    private static JsonObject promotion(JsonObject home, BackendServer.Request r) {
        JsonObject platform = null;
        for (JsonObject item : list(home, "platforms")) {
            if (str(item, "id").equals(r.get("group_id"))) platform = item;
        }
        if (platform == null) throw new BackendServer.ApiError(1301, "推广平台不存在");
        article(home, r.get("article_id"));
        JsonArray times = new JsonArray();
        JsonObject first = null;
        for (LocalDate day : slotDays()) {
            String timeId = day.format(DAY_ID);
            boolean full = true;
            for (JsonObject position : positions(platform)) {
                if (taken(home, str(position, "id"), timeId, null) < position.get("capacity").getAsInt()) full = false;
            }
            JsonObject slot = new JsonObject();
            slot.addProperty("time_id", timeId);
            slot.addProperty("day_show", dayShow(day));
            slot.addProperty("show_time", WEEK[day.getDayOfWeek().getValue() - 1]);
            slot.addProperty("is_reserve", ownBookings(home, platform, timeId).isEmpty() ? "0" : "1");
            slot.addProperty("disabled", full || deadline(day) <= now());
            slot.addProperty("selected", false);
            if (first == null && !slot.get("disabled").getAsBoolean()) first = slot;
            times.add(slot);
        }
        // the screen starts on one selected slot: the first open one
        (first == null ? times.get(0).getAsJsonObject() : first).addProperty("selected", true);
        JsonArray resources = new JsonArray();
        for (JsonElement element : platform.getAsJsonArray("resources")) {
            JsonObject resource = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "name", "icon", "is_show_poslist", "need_title"}) item.add(key, resource.get(key));
            item.addProperty("selected", false);
            JsonArray positions = new JsonArray();
            JsonArray resourceFull = new JsonArray();
            for (JsonElement slot : times) resourceFull.add(isFull(str(slot.getAsJsonObject(), "time_id"), true));
            for (JsonElement p : resource.getAsJsonArray("positions")) {
                JsonObject position = p.getAsJsonObject();
                JsonObject pos = new JsonObject();
                for (String key : new String[]{"id", "name", "website_image"}) pos.add(key, position.get(key));
                pos.addProperty("selected", false);
                JsonArray isFull = new JsonArray();
                for (int i = 0; i < times.size(); i++) {
                    String timeId = str(times.get(i).getAsJsonObject(), "time_id");
                    boolean full = taken(home, str(position, "id"), timeId, null) >= position.get("capacity").getAsInt();
                    isFull.add(isFull(timeId, full));
                    // a resource is full for a day when every one of its positions is
                    if (!full) resourceFull.get(i).getAsJsonObject().addProperty("is_full", false);
                }
                pos.add("is_full", isFull);
                positions.add(pos);
            }
            item.add("pos_list", positions);
            item.add("is_full", resourceFull);
            resources.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("title", platform.get("name"));
        answer.add("show_plarform", platform.get("show_plarform"));
        answer.add("time_list", times);
        answer.add("list", resources);
        return answer;
    }

    private static JsonArray addPromotion(JsonObject home, BackendServer.Request r) {
        JsonObject article = article(home, r.get("article_id"));
        if (usedToday(home) >= DAILY_PROMOTIONS) throw new BackendServer.ApiError(1302, "今日推广次数已用完，请明天再来");
        JsonArray locations;
        try {
            locations = JsonParser.parseString(r.get("locations")).getAsJsonArray();
        } catch (RuntimeException e) {
            locations = new JsonArray();
        }
        if (locations.size() == 0) throw new BackendServer.ApiError(1303, "请选择资源位");
        String created = String.valueOf(now());
        JsonArray results = new JsonArray();
        for (JsonElement location : locations) results.add(book(home, article, location.getAsJsonObject(), created));
        return results;
    }

    /** Books one position for one day, or says why not. */
    private static JsonObject book(JsonObject home, JsonObject article, JsonObject location, String created) {
        String locationId = str(location, "location_id"), timeId = str(location, "time_id"), title = str(location, "title");
        JsonObject[] place = place(home, locationId);
        if (place == null) return result(false, str(location, "name") + " 申请失败", "资源位不存在");
        String label = str(place[0], "name") + "·" + str(place[2], "name");
        LocalDate day = day(timeId);
        if (day == null || !slotDays().contains(day) || deadline(day) <= now()) return result(false, label + " 申请失败", "该时间段已截止申请");
        if (place[1].get("need_title").getAsBoolean() && title.trim().isEmpty()) return result(false, label + " 申请失败", "请填写推荐标题");
        if (title.length() > 13) return result(false, label + " 申请失败", "推荐标题不能超过13个字");
        List<JsonObject> replaced = ownBookings(home, place[0], timeId);
        if (taken(home, locationId, timeId, replaced) >= place[2].get("capacity").getAsInt()) {
            return result(false, label + " 申请失败", "该资源位" + dayShow(day) + "已约满，请选择其他资源位");
        }
        JsonArray bookings = home.getAsJsonArray("bookings");
        for (JsonObject old : replaced) bookings.remove(old);
        JsonObject booking = new JsonObject();
        booking.addProperty("company", COMPANY);
        booking.addProperty("article_id", str(article, "id"));
        booking.addProperty("location_id", locationId);
        booking.addProperty("time_id", timeId);
        booking.addProperty("createtime", created);
        booking.addProperty("title", title);
        bookings.add(booking);
        return result(true, label + " 申请成功", "推广日期：" + dayShow(day) + "，可在推广记录中查看");
    }

    private static JsonObject result(boolean success, String message, String desc) {
        JsonObject result = new JsonObject();
        result.addProperty("result", success ? "1" : "0");
        result.addProperty("message", message);
        result.addProperty("desc", desc);
        return result;
    }

    /** The rows whose title holds the search word and whose createtime lies in the chosen range. */
    private static List<JsonObject> filter(List<JsonObject> rows, BackendServer.Request r) {
        String word = r.get("search_word").trim().toLowerCase();
        long from = number(r.get("search_start_time"), Long.MIN_VALUE), to = number(r.get("search_end_time"), Long.MAX_VALUE);
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject row : rows) {
            long time = number(str(row, "createtime"), 0);
            if (str(row, "title").toLowerCase().contains(word) && time >= from && time <= to) answer.add(row);
        }
        return answer;
    }

    /**
     * count rows after the one the cursor names (its id under listKey, or under searchKey in a
     * search, and its createtime); from the start for a refresh or an empty cursor.
     */
    private static JsonArray page(List<JsonObject> rows, BackendServer.Request r, String listKey, String searchKey) {
        String id = r.get("id");
        String key = r.get("search_word").isEmpty() ? listKey : searchKey;
        int from = 0;
        if (r.getInt("down", 0) != 1 && !id.isEmpty()) {
            from = rows.size();
            for (int i = 0; i < rows.size(); i++) {
                if (id.equals(str(rows.get(i), key)) && r.get("createtime").equals(str(rows.get(i), "createtime"))) from = i + 1;
            }
        }
        JsonArray answer = new JsonArray();
        for (int i = from; i < rows.size() && answer.size() < r.getInt("count", 10); i++) answer.add(rows.get(i));
        return answer;
    }

    private static JsonObject listAnswer(JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.add("time_option", timeOptions());
        return answer;
    }

    private static JsonArray timeOptions() {
        JsonArray options = new JsonArray();
        options.add(timeOption("", "", "全部时间"));
        for (int days : new int[]{7, 30, 90}) {
            options.add(timeOption(String.valueOf(now() - days * 86400L), String.valueOf(now()), "近" + days + "天"));
        }
        return options;
    }

    static JsonObject timeOption(String start, String end, String show) {
        JsonObject option = new JsonObject();
        option.addProperty("start_time", start);
        option.addProperty("end_time", end);
        option.addProperty("time_show", show);
        return option;
    }

    private static int usedToday(JsonObject home) {
        List<String> submissions = new ArrayList<>();
        for (JsonObject booking : own(home)) {
            String created = str(booking, "createtime");
            if (date(number(created, 0)).toLocalDate().equals(LocalDate.now()) && !submissions.contains(created)) submissions.add(created);
        }
        return submissions.size();
    }

    private static List<JsonObject> own(JsonObject home) {
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject booking : list(home, "bookings")) {
            if (COMPANY.equals(str(booking, "company"))) answer.add(booking);
        }
        return answer;
    }

    /** The company's bookings of any position of that platform on that day. */
    private static List<JsonObject> ownBookings(JsonObject home, JsonObject platform, String timeId) {
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject booking : own(home)) {
            if (timeId.equals(str(booking, "time_id")) && place(home, str(booking, "location_id"))[0] == platform) answer.add(booking);
        }
        return answer;
    }

    /** The places of a position taken on a day, leaving out the bookings given. */
    private static int taken(JsonObject home, String locationId, String timeId, List<JsonObject> except) {
        int count = 0;
        for (JsonObject booking : list(home, "bookings")) {
            if (locationId.equals(str(booking, "location_id")) && timeId.equals(str(booking, "time_id"))
                    && (except == null || !except.contains(booking))) count++;
        }
        return count;
    }

    /** platform, resource and position of a position id, or null. */
    private static JsonObject[] place(JsonObject home, String locationId) {
        for (JsonObject platform : list(home, "platforms")) {
            for (JsonElement resource : platform.getAsJsonArray("resources")) {
                for (JsonElement position : resource.getAsJsonObject().getAsJsonArray("positions")) {
                    if (locationId.equals(str(position.getAsJsonObject(), "id"))) {
                        return new JsonObject[]{platform, resource.getAsJsonObject(), position.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    private static List<JsonObject> positions(JsonObject platform) {
        List<JsonObject> answer = new ArrayList<>();
        for (JsonElement resource : platform.getAsJsonArray("resources")) {
            for (JsonElement position : resource.getAsJsonObject().getAsJsonArray("positions")) answer.add(position.getAsJsonObject());
        }
        return answer;
    }

    private static JsonObject isFull(String timeId, boolean full) {
        JsonObject item = new JsonObject();
        item.addProperty("time_id", timeId);
        item.addProperty("is_full", full);
        return item;
    }

    private static JsonObject article(JsonObject home, String id) {
        for (JsonObject article : list(home, "articles")) {
            if (str(article, "id").equals(id)) return article;
        }
        throw new BackendServer.ApiError(1101, "稿件不存在");
    }

    private static List<LocalDate> slotDays() {
        List<LocalDate> days = new ArrayList<>();
        for (int i = 1; i <= SLOT_DAYS; i++) days.add(LocalDate.now().plusDays(i));
        return days;
    }

    /** Booking a day closes at DEADLINE_HOUR the day before, in epoch seconds. */
    private static long deadline(LocalDate day) {
        return day.minusDays(1).atTime(DEADLINE_HOUR, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static LocalDate day(String timeId) {
        try {
            return LocalDate.parse(timeId, DAY_ID);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String dayShow(LocalDate day) {
        return day.getMonthValue() + "月" + day.getDayOfMonth() + "日";
    }

    private static void stamp(JsonObject item, long createtime) {
        LocalDateTime time = date(createtime);
        item.addProperty("createtime", String.valueOf(createtime));
        item.addProperty("create_time", time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        item.addProperty("show_time", time.format(DateTimeFormatter.ofPattern("MM-dd HH:mm")));
    }

    private static LocalDateTime date(long seconds) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long number(String text, long fallback) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static List<JsonObject> list(JsonObject home, String name) {
        List<JsonObject> answer = new ArrayList<>();
        for (JsonElement item : home.getAsJsonArray(name)) answer.add(item.getAsJsonObject());
        return answer;
    }
}
