/*
 * Stand-in for the backend's data/* endpoints (the Data tab's DataService), beside the others in
 * BackendServer. Its state lies in BackendServer.db under "data", seeded from data-seed.json: the
 * company's articles, their distributions (channels with their exposure, and the daily weighted
 * exposure and reads), the promotions, the take-downs and the mails sent. Seeded times are days
 * before the day the server starts, so the data always lies in the recent past. Every figure is
 * computed from these over the range asked for: day "7" or "30" (that many days up to today) or
 * start_time and end_time in epoch seconds; otherwise all time. A day on which a distribution's
 * exposure reaches "hot_exposure" makes it a hot article (爆文) at that day.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class DataEndpoints {
    private static final ZoneId ZONE = ZoneId.systemDefault();
    /** Rows the dashboard shows of each list; the "more" lists page the rest. */
    private static final int DASHBOARD_ROWS = 5;

    static void register(BackendServer server) {
        JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(new File(BackendServer.DIR, "data-seed.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        datePast(data);
        server.db.add("data", data);
        server.on("data/data", r -> summary(data, Range.of(r)));
        server.on("data/fenFaDetail", r -> page(distributionRows(data, Range.of(r)), r));
        server.on("data/xiajiaDetail", r -> page(takedownRows(data, Range.of(r)), r));
        server.on("data/tuiGuangDetail", r -> page(promotionRows(data, Range.of(r), null), r));
        server.on("data/hotArticleMore", r -> {
            JsonObject answer = new JsonObject();
            answer.add("hot_article", page(hotArticles(data), r));
            return answer;
        });
        server.on("data/hotArticleView", r -> hotArticleView(data, r.get("d_id"), r.get("hot_time")));
        server.on("data/sendMail", r -> {
            if (r.get("mail").trim().isEmpty()) throw new BackendServer.ApiError(3004, "请输入邮箱地址");
            if (r.get("content").isEmpty()) throw new BackendServer.ApiError(3005, "数据报告未上传");
            JsonArray to = new JsonArray();
            for (String address : r.get("mail").split(";")) {
                if (!address.trim().isEmpty()) to.add(address.trim());
            }
            JsonObject mail = new JsonObject();
            mail.add("to", to);
            mail.addProperty("subject", data.get("title").getAsString() + "（" + Range.of(r).text() + "）");
            mail.addProperty("attachment", r.get("content"));
            mail.addProperty("time", System.currentTimeMillis() / 1000);
            data.getAsJsonArray("mails").add(mail);
            return new JsonArray();
        });
    }

    /** The range asked for, in epoch seconds, both ends included. */
    static class Range {
        final long from, to;
        final boolean all;

        Range(long from, long to, boolean all) {
            this.from = from;
            this.to = to;
            this.all = all;
        }

        static Range of(BackendServer.Request r) {
            int days = r.getInt("day", 0);
            if (days > 0) {
                LocalDate today = LocalDate.now(ZONE);
                return new Range(dayStart(today.minusDays(days - 1)), dayStart(today.plusDays(1)) - 1, false);
            }
            String start = r.get("start_time"), end = r.get("end_time");
            if (start.isEmpty() || end.isEmpty()) return new Range(Long.MIN_VALUE, Long.MAX_VALUE, true);
            return new Range(Long.parseLong(start), Long.parseLong(end), false);
        }

        /** The range of the same length just before this one, for the change figures. */
        Range previous() {
            return new Range(from - (to - from + 1), from - 1, all);
        }

        boolean has(JsonObject item) {
            long time = item.get("time").getAsLong();
            return time >= from && time <= to;
        }

        String text() {
            return all ? "全部时间" : format("yyyy.MM.dd", from) + " - " + format("yyyy.MM.dd", Math.min(to, System.currentTimeMillis() / 1000));
        }
    }

    /** Turns each seeded day/at into "time" (epoch seconds) and each stats day into its start. */
    private static void datePast(JsonObject data) {
        LocalDate today = LocalDate.now(ZONE);
        for (String list : new String[]{"articles", "distributions", "promotions", "takedowns"}) {
            for (JsonElement element : data.getAsJsonArray(list)) {
                JsonObject item = element.getAsJsonObject();
                item.addProperty("time", today.minusDays(item.get("day").getAsInt()).atTime(LocalTime.parse(item.get("at").getAsString()))
                        .atZone(ZONE).toEpochSecond());
            }
        }
        for (JsonElement element : data.getAsJsonArray("distributions")) {
            for (JsonElement stat : element.getAsJsonObject().getAsJsonArray("stats")) {
                JsonArray day = stat.getAsJsonArray();
                day.set(0, new JsonPrimitive(dayStart(today.minusDays(day.get(0).getAsInt()))));
            }
        }
    }

    private static long dayStart(LocalDate day) {
        return day.atStartOfDay(ZONE).toEpochSecond();
    }

    private static LocalDate localDate(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZONE).toLocalDate();
    }

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    private static JsonObject find(JsonObject data, String list, String key, String id) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(key).getAsString().equals(id)) return element.getAsJsonObject();
        }
        return null;
    }

    private static List<JsonObject> inRange(JsonObject data, String list, Range range) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (range.has(element.getAsJsonObject())) items.add(element.getAsJsonObject());
        }
        items.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return items;
    }

    private static JsonArray page(JsonArray rows, BackendServer.Request r) {
        int count = r.getInt("count", 20);
        int from = (Math.max(1, r.getInt("page", 1)) - 1) * count;
        JsonArray answer = new JsonArray();
        for (int i = from; i < rows.size() && answer.size() < count; i++) answer.add(rows.get(i));
        return answer;
    }

    private static JsonArray first(JsonArray rows, int count) {
        JsonArray answer = new JsonArray();
        for (int i = 0; i < rows.size() && i < count; i++) answer.add(rows.get(i));
        return answer;
    }

    /** Articles, distributions, channels reached, promotions, promotion hours, take-downs. */
    private static long[] figures(JsonObject data, Range range) {
        Set<String> channels = new HashSet<>();
        List<JsonObject> distributions = inRange(data, "distributions", range);
        for (JsonObject distribution : distributions) {
            for (JsonElement channel : distribution.getAsJsonArray("channels")) channels.add(channel.getAsJsonArray().get(0).getAsString());
        }
        long hours = 0;
        List<JsonObject> promotions = inRange(data, "promotions", range);
        for (JsonObject promotion : promotions) hours += promotion.get("hours").getAsLong();
        return new long[]{inRange(data, "articles", range).size(), distributions.size(), channels.size(), promotions.size(), hours,
                inRange(data, "takedowns", range).size()};
    }

    private static JsonObject summary(JsonObject data, Range range) {
        long[] now = figures(data, range), before = figures(data, range.previous());
        JsonObject gailan = new JsonObject();
        String[] names = {"article_num", "distribution_num", "platfrom_num", "tuigung_num", "tuiguang_time_num", "xiajia_article_num"};
        for (int i = 0; i < names.length; i++) {
            String text = "";
            long change = 0;
            if (!range.all) {
                change = Long.signum(now[i] - before[i]);
                text = before[i] == 0 ? (now[i] == 0 ? "0%" : "100%") : String.format(Locale.US, "%.1f%%", Math.abs(now[i] - before[i]) * 100.0 / before[i]);
            }
            gailan.addProperty(names[i], String.valueOf(now[i]));
            gailan.addProperty("huan_" + names[i], text);
            gailan.addProperty("huan_" + names[i].replaceFirst("_num$", "") + "_status", change);
        }
        // 传播力评分: half for the articles distributed, 30 for the channels reached, 20 for the promotions
        double score = 0;
        if (now[0] > 0) score += 50 * Math.min(1, (double) now[1] / now[0]);
        score += 30.0 * now[2] / data.getAsJsonArray("channels").size();
        if (now[1] > 0) score += 20 * Math.min(1, (double) now[3] / now[1]);
        JsonObject answer = new JsonObject();
        answer.addProperty("pingfen", Math.round(score));
        answer.addProperty("pingfen_msg", now[0] == 0 && now[1] == 0 ? "所选时间内暂无稿件"
                : score < 60 ? "传播力评分偏低，建议分发至更多渠道并增加推广" : score < 90 ? "分发至更多渠道、增加推广可继续提升传播力评分" : "");
        JsonArray tips = new JsonArray();
        if (now[5] > 0) tips.add(tip(4, "所选时间内有" + now[5] + "篇稿件被下架，请关注稿件质量"));
        tips.add(tip(1, "供稿" + now[0] + "篇，已分发" + now[1] + "篇"));
        tips.add(tip(2, "覆盖" + now[2] + "个分发渠道"));
        tips.add(tip(3, "推广" + now[3] + "次，累计" + now[4] + "小时"));
        answer.add("user_data", tips);
        answer.add("gailan", gailan);
        answer.add("data_list", dailyStats(data, range));
        JsonArray distributions = distributionRows(data, range);
        answer.add("fenfa_list", first(distributions, DASHBOARD_ROWS));
        answer.addProperty("fenfa_list_more", distributions.size() > DASHBOARD_ROWS ? 1 : 0);
        answer.add("xiajia_list", first(takedownRows(data, range), DASHBOARD_ROWS));
        answer.add("tuiguang_list", promotionTabs(data, range));
        JsonArray hot = hotRows(data, range);
        Set<String> hotArticles = new HashSet<>();
        for (JsonElement row : hot) hotArticles.add(row.getAsJsonObject().get("d_id").getAsString());
        JsonObject hotInfo = new JsonObject();
        hotInfo.addProperty("article_num", now[1]);
        hotInfo.addProperty("hot_article_num", hotArticles.size());
        answer.add("hot_article_info", hotInfo);
        answer.add("hot_article_list", first(hot, DASHBOARD_ROWS));
        answer.addProperty("pdf_company_logo", data.get("logo").getAsString());
        answer.addProperty("pdf_title", data.get("title").getAsString());
        answer.addProperty("pdf_data", range.text());
        return answer;
    }

    private static JsonObject tip(int type, String text) {
        JsonObject tip = new JsonObject();
        tip.addProperty("type", type);
        tip.addProperty("info_tip_msg", text);
        return tip;
    }

    /** The weighted exposure and reads of every day of the range, with their totals. */
    private static JsonObject dailyStats(JsonObject data, Range range) {
        Map<Long, long[]> days = new LinkedHashMap<>();
        long first = Long.MAX_VALUE;
        for (JsonElement distribution : data.getAsJsonArray("distributions")) {
            for (JsonElement stat : distribution.getAsJsonObject().getAsJsonArray("stats")) first = Math.min(first, stat.getAsJsonArray().get(0).getAsLong());
        }
        LocalDate today = LocalDate.now(ZONE);
        // all time starts at the first day with figures; a range at its own first day
        LocalDate day = range.all ? (first == Long.MAX_VALUE ? today : localDate(first)) : localDate(range.from);
        LocalDate last = range.all ? today : localDate(range.to);
        for (; !day.isAfter(last); day = day.plusDays(1)) days.put(dayStart(day), new long[2]);
        long exposure = 0, reads = 0;
        for (JsonElement distribution : data.getAsJsonArray("distributions")) {
            for (JsonElement stat : distribution.getAsJsonObject().getAsJsonArray("stats")) {
                long[] sums = days.get(stat.getAsJsonArray().get(0).getAsLong());
                if (sums == null) continue;
                sums[0] += stat.getAsJsonArray().get(1).getAsLong();
                sums[1] += stat.getAsJsonArray().get(2).getAsLong();
                exposure += stat.getAsJsonArray().get(1).getAsLong();
                reads += stat.getAsJsonArray().get(2).getAsLong();
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, long[]> entry : days.entrySet()) {
            JsonObject point = new JsonObject();
            point.addProperty("create_time", format("MM-dd", entry.getKey()));
            point.addProperty("weighted_exposure_num", String.valueOf(entry.getValue()[0]));
            point.addProperty("weighted_read_num", String.valueOf(entry.getValue()[1]));
            list.add(point);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("exposure_step_num", String.valueOf(exposure));
        answer.addProperty("read_step_num", String.valueOf(reads));
        answer.add("list", list);
        return answer;
    }

    private static JsonObject articleRow(JsonObject data, JsonObject distribution, long time) {
        JsonObject article = find(data, "articles", "id", distribution.get("article").getAsString());
        JsonObject row = new JsonObject();
        row.addProperty("id", article.get("id").getAsString());
        row.addProperty("d_id", distribution.get("d_id").getAsString());
        row.addProperty("title", article.get("title").getAsString());
        row.addProperty("create_time", String.valueOf(time));
        return row;
    }

    /** Distributions of the range, newest first: each channel group with the channels reached in it. */
    private static JsonArray distributionRows(JsonObject data, Range range) {
        JsonArray rows = new JsonArray();
        for (JsonObject distribution : inRange(data, "distributions", range)) {
            JsonObject row = articleRow(data, distribution, distribution.get("time").getAsLong());
            row.addProperty("status_msg", distribution.get("status_msg").getAsString());
            JsonArray groups = new JsonArray();
            for (JsonElement group : data.getAsJsonArray("groups")) {
                int count = 0;
                for (JsonElement channel : distribution.getAsJsonArray("channels")) {
                    JsonObject seeded = find(data, "channels", "id", channel.getAsJsonArray().get(0).getAsString());
                    if (seeded.get("group").getAsString().equals(group.getAsJsonObject().get("id").getAsString())) count++;
                }
                if (count > 0) groups.add(platform(group.getAsJsonObject().get("name").getAsString(), count));
            }
            row.add("platform_view", groups);
            rows.add(row);
        }
        return rows;
    }

    private static JsonObject platform(String name, int count) {
        JsonObject platform = new JsonObject();
        platform.addProperty("group_name", name);
        platform.addProperty("platform_num", count);
        return platform;
    }

    /** Take-downs of the range, newest first, each with the channels it was taken off. */
    private static JsonArray takedownRows(JsonObject data, Range range) {
        JsonArray rows = new JsonArray();
        for (JsonObject takedown : inRange(data, "takedowns", range)) {
            JsonObject row = articleRow(data, find(data, "distributions", "d_id", takedown.get("d_id").getAsString()), takedown.get("time").getAsLong());
            row.addProperty("status_msg", "已下架");
            JsonArray channels = new JsonArray();
            for (JsonElement channel : takedown.getAsJsonArray("channels")) {
                channels.add(platform(find(data, "channels", "id", channel.getAsString()).get("name").getAsString(), 0));
            }
            row.add("platform_view", channels);
            rows.add(row);
        }
        return rows;
    }

    /** Promotions of the range (at one place, or all for null), newest first. */
    private static JsonArray promotionRows(JsonObject data, Range range, String place) {
        JsonArray rows = new JsonArray();
        for (JsonObject promotion : inRange(data, "promotions", range)) {
            if (place != null && !place.equals(promotion.get("place").getAsString())) continue;
            long time = promotion.get("time").getAsLong();
            JsonObject row = articleRow(data, find(data, "distributions", "d_id", promotion.get("d_id").getAsString()), time);
            row.addProperty("location_name", promotion.get("location_name").getAsString());
            row.addProperty("extension_date", format("yyyy-MM-dd", time));
            row.addProperty("tuiguang_hours", promotion.get("hours").getAsString());
            rows.add(row);
        }
        return rows;
    }

    /** The promotion tabs with a promotion in the range: each place of the tab that had one, with them. */
    private static JsonArray promotionTabs(JsonObject data, Range range) {
        JsonArray tabs = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("tabs")) {
            JsonObject tab = element.getAsJsonObject();
            JsonArray places = new JsonArray();
            for (JsonElement placeElement : data.getAsJsonArray("places")) {
                JsonObject place = placeElement.getAsJsonObject();
                if (place.get("tab").getAsInt() != tab.get("id").getAsInt()) continue;
                JsonArray rows = promotionRows(data, range, place.get("id").getAsString());
                if (rows.size() == 0) continue;
                JsonObject image = new JsonObject();
                image.addProperty("platform_name", place.get("name").getAsString());
                image.addProperty("image_url", place.get("image").getAsString());
                image.addProperty("platform_type", place.get("type").getAsString());
                image.add("list", rows);
                places.add(image);
            }
            if (places.size() == 0) continue;
            JsonObject answer = new JsonObject();
            answer.addProperty("id", tab.get("id").getAsInt());
            answer.addProperty("name", tab.get("name").getAsString());
            answer.add("ploatform_images", places);
            tabs.add(answer);
        }
        return tabs;
    }

    /** A distribution's hot days, newest first, each as [day start, exposure, reads]. */
    private static List<JsonArray> hotDays(JsonObject data, JsonObject distribution) {
        List<JsonArray> days = new ArrayList<>();
        for (JsonElement stat : distribution.getAsJsonArray("stats")) {
            if (stat.getAsJsonArray().get(1).getAsLong() >= data.get("hot_exposure").getAsLong()) days.add(stat.getAsJsonArray());
        }
        days.sort((a, b) -> Long.compare(b.get(0).getAsLong(), a.get(0).getAsLong()));
        return days;
    }

    private static JsonObject hotRow(JsonObject data, JsonObject distribution, JsonArray day) {
        JsonObject row = articleRow(data, distribution, 0);
        row.addProperty("create_time", format("yyyy-MM-dd", day.get(0).getAsLong()));
        row.addProperty("weighted_exposure_num", day.get(1).getAsString());
        JsonArray thumb = new JsonArray();
        String pic = find(data, "articles", "id", distribution.get("article").getAsString()).get("thumb").getAsString();
        if (!pic.isEmpty()) {
            JsonObject item = new JsonObject();
            item.addProperty("pic", pic);
            thumb.add(item);
        }
        row.add("thumb", thumb);
        return row;
    }

    /** Every hot day in the range, newest first: an article hot on two days is two rows. */
    private static JsonArray hotRows(JsonObject data, Range range) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement distribution : data.getAsJsonArray("distributions")) {
            for (JsonArray day : hotDays(data, distribution.getAsJsonObject())) {
                long time = day.get(0).getAsLong();
                if (time < range.from || time > range.to) continue;
                JsonObject row = hotRow(data, distribution.getAsJsonObject(), day);
                row.addProperty("time", time);
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        JsonArray answer = new JsonArray();
        for (JsonObject row : rows) {
            row.remove("time");
            answer.add(row);
        }
        return answer;
    }

    /** The hot articles of all time, each once, by its latest hot day, newest first. */
    private static JsonArray hotArticles(JsonObject data) {
        JsonArray answer = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonElement row : hotRows(data, new Range(Long.MIN_VALUE, Long.MAX_VALUE, true))) {
            if (seen.add(row.getAsJsonObject().get("d_id").getAsString())) answer.add(row);
        }
        return answer;
    }

    private static String percent(double part, double whole) {
        return String.format(Locale.US, "%.1f", whole == 0 ? 0 : part * 100 / whole);
    }

    /** A hot article at one of its hot days (its latest for an empty hot_time). */
    private static JsonObject hotArticleView(JsonObject data, String dId, String hotTime) {
        JsonObject distribution = find(data, "distributions", "d_id", dId);
        if (distribution == null) throw new BackendServer.ApiError(3001, "稿件不存在");
        List<JsonArray> days = hotDays(data, distribution);
        if (days.isEmpty()) throw new BackendServer.ApiError(3002, "该稿件不是爆款文章");
        JsonArray hot = hotTime.isEmpty() ? days.get(0) : null;
        JsonArray labels = new JsonArray();
        for (JsonArray day : days) {
            String label = format("yyyy-MM-dd", day.get(0).getAsLong());
            labels.add(label);
            if (label.equals(hotTime)) hot = day;
        }
        if (hot == null) throw new BackendServer.ApiError(3003, "该时间不是这篇稿件的爆文时间");
        long hotDay = hot.get(0).getAsLong(), hotExposure = hot.get(1).getAsLong(), hotReads = hot.get(2).getAsLong();
        JsonObject row = hotRow(data, distribution, hot);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", row.get("id").getAsString());
        answer.addProperty("hot_time", row.get("create_time").getAsString());
        answer.add("hot_time_arr", labels);
        answer.addProperty("hot_article_status_msg", "爆款");
        answer.addProperty("hot_article_status_desc", "单日曝光" + hotExposure + "，达到爆文标准" + data.get("hot_exposure").getAsLong());
        JsonArray header = new JsonArray();
        header.add(row);
        answer.add("hot_article", header);
        answer.addProperty("hot_article_more", days.size());

        long exposure = 0, reads = 0;
        JsonArray line = new JsonArray();
        List<JsonArray> stats = new ArrayList<>();
        for (JsonElement stat : distribution.getAsJsonArray("stats")) stats.add(stat.getAsJsonArray());
        stats.sort((a, b) -> Long.compare(a.get(0).getAsLong(), b.get(0).getAsLong()));
        long upToHot = 0;
        for (JsonArray stat : stats) {
            exposure += stat.get(1).getAsLong();
            reads += stat.get(2).getAsLong();
            if (stat.get(0).getAsLong() > hotDay) continue;
            upToHot += stat.get(1).getAsLong();
            JsonObject point = new JsonObject();
            point.addProperty("show_data", format("MM-dd", stat.get(0).getAsLong()));
            point.addProperty("exposure_all_num", String.valueOf(upToHot));
            line.add(point);
        }
        answer.add("tuiguang_data", line);
        // the share of the other distributions whose click rate is below this one's on its hot day
        double clickRate = hotExposure == 0 ? 0 : (double) hotReads / hotExposure;
        int others = 0, below = 0;
        for (JsonElement element : data.getAsJsonArray("distributions")) {
            if (element == distribution) continue;
            long otherExposure = 0, otherReads = 0;
            for (JsonElement stat : element.getAsJsonObject().getAsJsonArray("stats")) {
                otherExposure += stat.getAsJsonArray().get(1).getAsLong();
                otherReads += stat.getAsJsonArray().get(2).getAsLong();
            }
            others++;
            if (otherExposure > 0 && (double) otherReads / otherExposure < clickRate) below++;
        }
        JsonObject effect = new JsonObject();
        effect.addProperty("exposure_num", String.valueOf(hotExposure));
        effect.addProperty("exposure_ratio", percent(hotExposure, exposure));
        effect.addProperty("weighted_read_num", String.valueOf(hotReads));
        effect.addProperty("read_ratio", percent(hotReads, reads));
        effect.addProperty("click_ratio", percent(hotReads, hotExposure));
        effect.addProperty("article_click_ratio", percent(below, others));
        answer.add("xiaoguo", effect);

        long hours = 0;
        int promotions = 0;
        for (JsonElement element : data.getAsJsonArray("promotions")) {
            JsonObject promotion = element.getAsJsonObject();
            if (!promotion.get("d_id").getAsString().equals(dId) || promotion.get("time").getAsLong() >= hotDay + 86400) continue;
            hours += promotion.get("hours").getAsLong();
            promotions++;
        }
        int channels = distribution.getAsJsonArray("channels").size(), allChannels = data.getAsJsonArray("channels").size();
        JsonObject kanban = new JsonObject();
        kanban.addProperty("tuiguang_hours", String.valueOf(hours));
        kanban.addProperty("tuiguang_hours_msg", promotions == 0 ? "爆文前未做推广" : "爆文前推广<font color=\"#3399FF\">" + promotions + "</font>次");
        kanban.addProperty("fenfa_ratio", String.valueOf(Math.round(channels * 100.0 / allChannels)));
        kanban.addProperty("fenfa_msg", "已分发<font color=\"#3399FF\">" + channels + "</font>个渠道，共" + allChannels + "个渠道");
        answer.add("kanban", kanban);
        answer.add("fenfa_data", channelShares(data, distribution));
        return answer;
    }

    /** The distribution's exposure by channel group (the pie) and the channels of each group. */
    private static JsonObject channelShares(JsonObject data, JsonObject distribution) {
        long total = 0;
        for (JsonElement channel : distribution.getAsJsonArray("channels")) total += channel.getAsJsonArray().get(1).getAsLong();
        JsonArray pie = new JsonArray(), groups = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            long exposure = 0;
            JsonArray list = new JsonArray();
            for (JsonElement channel : distribution.getAsJsonArray("channels")) {
                JsonObject seeded = find(data, "channels", "id", channel.getAsJsonArray().get(0).getAsString());
                if (!seeded.get("group").getAsString().equals(group.get("id").getAsString())) continue;
                exposure += channel.getAsJsonArray().get(1).getAsLong();
                JsonObject item = new JsonObject();
                item.addProperty("channel_id", seeded.get("id").getAsString());
                item.addProperty("channel_name", seeded.get("name").getAsString());
                item.addProperty("exposure_num", channel.getAsJsonArray().get(1).getAsString());
                if (seeded.has("host")) item.addProperty("url", "https://" + seeded.get("host").getAsString() + "/article/" + distribution.get("d_id").getAsString() + ".html");
                else item.addProperty("image", seeded.get("shot").getAsString());
                list.add(item);
            }
            if (list.size() == 0) continue;
            JsonObject slice = new JsonObject();
            slice.addProperty("id", group.get("id").getAsString());
            slice.addProperty("name", group.get("name").getAsString());
            slice.addProperty("ratio", percent(exposure, total));
            slice.addProperty("group_exposure_num", String.valueOf(exposure));
            pie.add(slice);
            JsonObject info = new JsonObject();
            info.addProperty("group_id", group.get("id").getAsString());
            info.addProperty("group_name", group.get("name").getAsString());
            info.addProperty("count", String.valueOf(list.size()));
            info.add("list", list);
            groups.add(info);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("exposure_all_total", String.valueOf(total));
        answer.add("pie_data", pie);
        answer.add("platform_info", groups);
        return answer;
    }
}
