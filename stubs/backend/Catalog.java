// Backend stand-in (not the real backend): browsing actions: Perform, Region, AskTicket, Collect,
// InterestClassify, SearchRecord, Trendsetter, Activity, Other/getSlideList, Custom.
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class Catalog extends Store {

    /** Collect types: "1" musician, "2" venue, "3" trendsetter, "4" perform, "5" activity → table, id field. */
    static final String[][] KINDS = {{}, {"musicians", "id"}, {"venues", "id"}, {"trendsetters", "id"}, {"performs", "id"}, {"activities", "activity_id"}};

    Catalog(BackendServer srv) {
        super(srv);
        on("Perform/getPerformList", p -> {
            String kw = q(p, "key_word"), uid = q(p, "uid"), range = q(p, "perfor_range_sign"), order = q(p, "order_type");
            if (!kw.isEmpty()) searched(kw, uid);
            List<JsonObject> list = t("performs").stream().filter(x -> !over(x) && s(x, "perform_name").contains(kw)
                            && same(p, "perform_type_id", x) && same(p, "musician_id", x) && same(p, "venues_id", x) && flags(p, x, "is_hot", "is_rare_ticket")
                            && (q(p, "city_id").isEmpty() || s(find("venues", "id", s(x, "venues_id")), "city_id").equals(q(p, "city_id")))
                            && (!"1".equals(q(p, "is_tail_ticket")) || onSale(s(x, "id")).anyMatch(g -> "1".equals(s(g, "is_tail_ticket"))))
                            && inRange(x, range) && covers(x, q(p, "show_date")))
                    .sorted(order.startsWith("sell_num") || order.startsWith("hot_num") ? desc(order.split("-")[0]) : bySort())
                    .collect(Collectors.toList());
            return page(p, list, x -> perform(x, uid));
        });
        on("Perform/getOverPerformList", p -> page(p, t("performs").stream().filter(x -> over(x) && same(p, "musician_id", x) && same(p, "venues_id", x))
                .sorted(Comparator.comparing((JsonObject x) -> s(playsOf(s(x, "id")).get(0), "start_time")).reversed())
                .collect(Collectors.toList()), x -> perform(x, q(p, "uid"))));
        on("Perform/getIndexHotPerformList", p -> ok(t("performs").stream().filter(x -> !over(x) && "1".equals(s(x, "is_hot"))
                        && (q(p, "city_id").isEmpty() || s(find("venues", "id", s(x, "venues_id")), "city_id").equals(q(p, "city_id"))))
                .sorted(desc("hot_num")).limit(5).map(x -> perform(x, "")).collect(Collectors.toList())));
        on("Perform/getGuessYouLikePerformList", p -> {
            JsonObject u = find("users", "uid", q(p, "uid"));
            Set<String> types = rows("interest_classes").filter(c -> Arrays.asList(s(u, "interests").split(",")).contains(s(c, "interest_classify_id")))
                    .map(c -> s(c, "perform_type_id")).collect(Collectors.toSet());
            return ok(t("performs").stream().filter(x -> !over(x))
                    .sorted(Comparator.comparing((JsonObject x) -> !types.contains(s(x, "perform_type_id"))).thenComparing(desc("hot_num")))
                    .limit(6).map(x -> perform(x, q(p, "uid"))).collect(Collectors.toList()));
        });
        on("Perform/getPerformDetail", p -> ok(perform(get("演出", "performs", "id", q(p, "perform_id")), q(p, "uid"))));
        on("Perform/getPerformTypeList", p -> ok(t("perform_types").stream().sorted(bySort()).collect(Collectors.toList())));
        on("Perform/getPerformPlay", p -> ok(playsOf(q(p, "perform_id")).stream().map(this::play).collect(Collectors.toList())));
        on("Perform/getPerformPlayTicket", p -> ok(tiersOf(q(p, "perform_play_id"))));
        on("Perform/ticketListBaseInfo", p -> {
            JsonObject pf = perform(get("演出", "performs", "id", q(p, "perform_id")), "");
            List<JsonObject> plays = playsWithFirst(q(p, "perform_id"));
            String first = plays.stream().filter(x -> "1".equals(s(x, "first"))).map(x -> s(x, "id")).findFirst().orElse("");
            return ok(o("perform_id", s(pf, "id"), "perform_name", s(pf, "perform_name"), "seat_map_id", s(pf, "id"), "seat_map_path", s(pf, "seat_map_path"),
                    "need_ask_ticket", s(pf, "need_ask_ticket"), "perform_play_list", plays, "first_perform_ticket", tiersOf(first)));
        });
        on("Perform/getPerformTicketRecordList", p -> {
            String order = q(p, "order");
            Comparator<JsonObject> price = Comparator.comparingDouble(g -> dbl(s(g, "sell_price")));
            List<JsonObject> list = rows("ticket_groups", "ticket_status", "0").filter(g -> num(s(g, "stock"), 0) > 0
                            && s(find("tiers", "id", s(g, "perform_ticket_id")), "perform_play_id").equals(q(p, "perform_play_id"))
                            && (q(p, "perform_ticket_id").isEmpty() || s(g, "perform_ticket_id").equals(q(p, "perform_ticket_id")))
                            && (q(p, "seller_type").isEmpty() || s(find("users", "uid", s(g, "uid")), "seller_type").equals(q(p, "seller_type"))))
                    .sorted("1".equals(order) ? price.reversed() : "2".equals(order) ? price : Comparator.comparing((JsonObject g) -> s(g, "add_time")).reversed())
                    .collect(Collectors.toList());
            return page(p, list, this::listing);
        });
        on("Perform/getPerformCanAskTicket", p -> {
            JsonObject pf = get("演出", "performs", "id", q(p, "perform_id"));
            return ok("1".equals(s(pf, "need_ask_ticket")) || onSale(s(pf, "id")).findAny().isEmpty() ? "1" : "0");
        });
        on("Perform/getMusicianList", p -> page(p, t("musicians").stream().sorted(bySort()).collect(Collectors.toList()), x -> musician(x, q(p, "uid"))));
        on("Perform/getMusicianDetail", p -> {
            JsonObject m = get("艺人", "musicians", "id", q(p, "music_id"));
            m.addProperty("view_num", String.valueOf(num(s(m, "view_num"), 0) + 1));
            return ok(musician(m, q(p, "uid")));
        });
        on("Perform/getVenuesList", p -> {
            List<JsonObject> list = rows("venues", "city_id", q(p, "city_id")).collect(Collectors.toList());
            return page(p, (list.isEmpty() ? t("venues") : list).stream().sorted(bySort()).collect(Collectors.toList()), x -> venue(x, q(p, "uid")));
        });
        on("Perform/venueDetails", p -> ok(venue(get("场馆", "venues", "id", q(p, "venue_id")), q(p, "uid"))));

        on("Region/getCityList", p -> ok(rows("regions", "parent_id", q(p, "parent_id").isEmpty() ? "0" : q(p, "parent_id")).sorted(bySort()).collect(Collectors.toList())));
        on("Region/getRecommendCity", p -> page(p, rows("regions", "hot", "1").sorted(bySort()).collect(Collectors.toList()),
                r -> put(r.deepCopy(), "next", find("regions", "parent_id", s(r, "region_id")) != null ? "1" : "0", "region_pic_1", s(r, "region_pic"))));

        on("AskTicket/getPerformInfo", p -> {
            JsonObject pf = perform(get("演出", "performs", "id", q(p, "perform_id")), "");
            List<JsonObject> plays = playsWithFirst(s(pf, "id"));
            plays.forEach(x -> x.add("PerformTicket", el(tiersOf(s(x, "id")))));
            return ok(put(pf, "PerformPlayInfo", plays));
        });
        on("AskTicket/submitAskTicketInfo", p -> {
            user(q(p, "uid"));
            get("演出", "performs", "id", q(p, "perform_id"));
            need(num(q(p, "ask_num"), 0) > 0, "请填写求票数量");
            need(dbl(q(p, "ask_price")) > 0, "请填写求票价格");
            insert("ask_tickets", "id", o("uid", q(p, "uid"), "perform_id", q(p, "perform_id"), "perform_play_id", q(p, "perform_play_id"),
                    "perform_ticket_id", q(p, "perform_ticket_id"), "ask_price", money(dbl(q(p, "ask_price"))), "ask_num", q(p, "ask_num"),
                    "leave_msg", q(p, "leave_msg"), "ask_status", "0", "add_time", now()));
            return msg("提交成功");
        });
        on("AskTicket/getAskTicketRecordList", p -> page(p, rows("ask_tickets", "uid", q(p, "uid"))
                .sorted(Comparator.comparing((JsonObject a) -> s(a, "add_time")).thenComparing(a -> num(s(a, "id"), 0)).reversed()).collect(Collectors.toList()), a -> {
            JsonObject pf = perform(find("performs", "id", s(a, "perform_id")), ""), pl = find("plays", "id", s(a, "perform_play_id"));
            return put(a.deepCopy(), "perform_name", s(pf, "perform_name"), "front_img_exp", s(pf, "front_img_path"),
                    "start_date", pl == null ? s(pf, "show_date") : fmt(s(pl, "start_time"), "yyyy-MM-dd HH:mm"),
                    "perform_ticket_price", s(find("tiers", "id", s(a, "perform_ticket_id")), "perform_ticket_price"),
                    "ask_status_exp", "1".equals(s(a, "ask_status")) ? "已取消" : "求票中", "add_time_format", fmt(s(a, "add_time"), "yyyy-MM-dd HH:mm"));
        }));
        on("AskTicket/cancelAskTicketRecord", p -> {
            JsonObject a = get("求票记录", "ask_tickets", "id", q(p, "ask_ticket_record_id"));
            need(!"1".equals(s(a, "ask_status")), "该求票已取消");
            a.addProperty("ask_status", "1");
            return msg("取消成功");
        });

        on("Collect/getUserCollectList", p -> {
            int type = kind(q(p, "type"));
            String rel = q(p, "relevance_type").isEmpty() ? "1" : q(p, "relevance_type");
            return page(p, rows("collects", "uid", q(p, "uid"), "type", q(p, "type"), "relevance_type", rel)
                    .filter(c -> find(KINDS[type][0], KINDS[type][1], s(c, "aim_id")) != null)
                    .sorted(Comparator.comparing((JsonObject c) -> s(c, "add_time")).reversed()).collect(Collectors.toList()), c -> {
                JsonObject x = find(KINDS[type][0], KINDS[type][1], s(c, "aim_id"));
                String uid = q(p, "uid");
                return type == 1 ? musician(x, uid) : type == 2 ? venue(x, uid) : type == 3 ? trend(x, uid) : type == 4 ? perform(x, uid) : activity(x, uid);
            });
        });
        on("Collect/getCollectUserList", p -> page(p, rows("collects", "aim_id", q(p, "aim_id"), "type", q(p, "type"),
                "relevance_type", q(p, "relevance_type").isEmpty() ? "1" : q(p, "relevance_type"))
                .sorted(Comparator.comparing((JsonObject c) -> s(c, "add_time")).reversed()).collect(Collectors.toList()),
                c -> supporter(find("users", "uid", s(c, "uid")))));
        on("Collect/addCollect", p -> {
            String[] key = collectKey(p);
            need(find("collects", key) == null, "2".equals(key[7]) ? "您已经赞过了" : num(key[5], 0) <= 2 ? "您已经关注过了" : "您已经收藏过了");
            t("collects").add(put(o((Object[]) key), "add_time", now()));
            return msg("2".equals(key[7]) ? "点赞成功" : num(key[5], 0) <= 2 ? "关注成功" : "收藏成功");
        });
        on("Collect/cancelCollect", p -> {
            String[] key = collectKey(p);
            JsonObject c = find("collects", key);
            need(c != null, "2".equals(key[7]) ? "您还没有赞过" : num(key[5], 0) <= 2 ? "您还没有关注" : "您还没有收藏");
            t("collects").remove(c);
            return msg("2".equals(key[7]) ? "取消点赞成功" : num(key[5], 0) <= 2 ? "取消关注成功" : "取消收藏成功");
        });

        on("InterestClassify/getClassifyNum", p -> ok(cfg("classify_num")));
        on("InterestClassify/getList", p -> {
            List<String> mine = Arrays.asList(s(find("users", "uid", q(p, "uid")), "interests").split(","));
            return ok(t("interest_classes").stream().sorted(bySort())
                    .map(c -> put(c.deepCopy(), "is_interested", mine.contains(s(c, "interest_classify_id")) ? "1" : "0", "create_time", ""))
                    .collect(Collectors.toList()));
        });
        on("InterestClassify/setUserInterestClassify", p -> {
            JsonObject u = user(q(p, "uid"));
            List<String> ids = Stream.of(q(p, "interest_classify_ids").split("#&#"))
                    .filter(id -> find("interest_classes", "interest_classify_id", id) != null).distinct().collect(Collectors.toList());
            need(ids.size() >= num(cfg("classify_num"), 0), "请至少选择" + cfg("classify_num") + "个兴趣");
            u.addProperty("interests", String.join(",", ids));
            return msg("设置成功");
        });

        on("SearchRecord/getUserSearchRecord", p -> ok(rows("search_records", "uid", q(p, "uid"))
                .sorted(Comparator.comparing((JsonObject r) -> s(r, "add_time")).thenComparing(r -> num(s(r, "id"), 0)).reversed())
                .limit(num(q(p, "num"), Integer.MAX_VALUE)).map(r -> o("key_name", s(r, "key_name"),
                        "count", s(find("hot_search", "key_name", s(r, "key_name")), "count"))).collect(Collectors.toList())));
        on("SearchRecord/getHotSearch", p -> ok(t("hot_search").stream().sorted(desc("count")).limit(num(q(p, "num"), Integer.MAX_VALUE))
                .collect(Collectors.toList())));
        on("SearchRecord/clearUserRecord", p -> {
            user(q(p, "uid"));
            t("search_records").removeIf(r -> s(r, "uid").equals(q(p, "uid")));
            return msg("清除成功");
        });

        on("Trendsetter/getTrendsetterList", p -> page(p, t("trendsetters").stream().sorted(bySort()).collect(Collectors.toList()), x -> trend(x, q(p, "uid"))));
        on("Trendsetter/getDetail", p -> {
            JsonObject x = get("达人文章", "trendsetters", "id", q(p, "id"));
            x.addProperty("view_num", String.valueOf(num(s(x, "view_num"), 0) + 1));
            return ok(trend(x, q(p, "uid")));
        });

        on("Activity/getActivityListone", p -> ok(rows("activities", "status", "1", "is_on_sale", "1").sorted(bySort())
                .map(a -> activity(a, q(p, "uid"))).collect(Collectors.toList())));
        on("Activity/getActivityDetail", p -> ok(activity(get("活动", "activities", "activity_id", q(p, "activity_id")), q(p, "uid"))));
        on("Activity/getActivitySupportPerson", p -> page(p, rows("activity_orders", "activity_id", q(p, "activity_id"), "pay_status", "1")
                .sorted(Comparator.comparing((JsonObject x) -> s(x, "pay_time")).reversed()).map(x -> s(x, "uid")).distinct()
                .map(u -> find("users", "uid", u)).collect(Collectors.toList()), Store::supporter));

        on("Other/getSlideList", p -> ok(rows("slides", "type", q(p, "type"), "status", "1").sorted(bySort())
                .map(x -> put(x.deepCopy(), "picture_id", s(x, "slide_id"), "order_sort", s(x, "sort"), "slide_url", "", "description", s(x, "slide_title")))
                .collect(Collectors.toList())));
        on("Custom/subQuestions", p -> {
            user(q(p, "uid"));
            get("演出", "performs", "id", q(p, "perform_id"));
            need(!q(p, "question").isEmpty(), "请输入您的问题");
            insert("questions", "id", o("uid", q(p, "uid"), "perform_id", q(p, "perform_id"), "question", q(p, "question"), "add_time", now()));
            return msg("提交成功");
        });
    }

    static boolean same(Map<String, String> p, String key, JsonObject row) {
        return q(p, key).isEmpty() || s(row, key).equals(q(p, key));
    }

    static boolean flags(Map<String, String> p, JsonObject row, String... keys) {
        for (String k : keys) if ("1".equals(q(p, k)) && !"1".equals(s(row, k))) return false;
        return true;
    }

    static Comparator<JsonObject> bySort() {
        return Comparator.comparingInt(r -> num(s(r, "sort"), 0));
    }

    static Comparator<JsonObject> desc(String field) {
        return Comparator.comparingDouble((JsonObject r) -> dbl(s(r, field))).reversed();
    }

    /** On-sale listings (with stock) of a perform. */
    Stream<JsonObject> onSale(String performId) {
        return rows("ticket_groups", "ticket_status", "0").filter(g -> num(s(g, "stock"), 0) > 0
                && s(find("tiers", "id", s(g, "perform_ticket_id")), "perform_id").equals(performId));
    }

    boolean inRange(JsonObject perform, String sign) {
        LocalDate today = LocalDate.now(), from = "tomorrow".equals(sign) ? today.plusDays(1) : today;
        LocalDate to = "today".equals(sign) ? today.plusDays(1) : "tomorrow".equals(sign) ? today.plusDays(2)
                : "week".equals(sign) ? today.plusDays(7) : "month".equals(sign) ? today.plusMonths(1) : null;
        return to == null || playsOf(s(perform, "id")).stream().map(pl -> time(s(pl, "start_time")).toLocalDate())
                .anyMatch(d -> !d.isBefore(from) && d.isBefore(to));
    }

    /** Whether the perform's first..last play days cover the day ("yyyy-MM-dd"; "" = any day). */
    boolean covers(JsonObject perform, String day) {
        List<JsonObject> plays = playsOf(s(perform, "id"));
        return day.isEmpty() || !LocalDate.parse(day).isBefore(time(s(plays.get(0), "start_time")).toLocalDate())
                && !LocalDate.parse(day).isAfter(time(s(plays.get(plays.size() - 1), "start_time")).toLocalDate());
    }

    /** The perform's plays; first = "1" on the first one still to come. */
    List<JsonObject> playsWithFirst(String performId) {
        List<JsonObject> plays = playsOf(performId).stream().map(this::play).collect(Collectors.toList());
        String now = fmt(now(), "yyyy-MM-dd HH:mm");
        JsonObject first = plays.stream().filter(x -> s(x, "start_time").compareTo(now) > 0).findFirst().orElse(plays.isEmpty() ? null : plays.get(0));
        plays.forEach(x -> x.addProperty("first", x == first ? "1" : "0"));
        return plays;
    }

    List<JsonObject> tiersOf(String playId) {
        return rows("tiers", "perform_play_id", playId).map(this::tier).collect(Collectors.toList());
    }

    void searched(String key, String uid) {
        JsonObject h = find("hot_search", "key_name", key);
        if (h == null) t("hot_search").add(o("key_name", key, "count", "1"));
        else h.addProperty("count", String.valueOf(num(s(h, "count"), 0) + 1));
        if (uid.isEmpty()) return;
        t("search_records").removeIf(r -> s(r, "uid").equals(uid) && s(r, "key_name").equals(key));
        insert("search_records", "id", o("uid", uid, "key_name", key, "add_time", now()));
    }

    static int kind(String type) {
        int k = num(type, 0);
        need(k >= 1 && k <= 5, "类型错误");
        return k;
    }

    /** uid, aim_id, type, relevance_type as key/value pairs, checked. */
    String[] collectKey(Map<String, String> p) {
        user(q(p, "uid"));
        int k = kind(q(p, "type"));
        need(find(KINDS[k][0], KINDS[k][1], q(p, "aim_id")) != null, "收藏对象不存在");
        need("1".equals(q(p, "relevance_type")) || "2".equals(q(p, "relevance_type")), "类型错误");
        return new String[]{"uid", q(p, "uid"), "aim_id", q(p, "aim_id"), "type", q(p, "type"), "relevance_type", q(p, "relevance_type")};
    }
}
