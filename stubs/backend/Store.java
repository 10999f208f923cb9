// Backend stand-in (not the real backend): the in-memory store, JSON/time helpers and the row
// builders that every controller group of the stand-in shares.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

abstract class Store {

    /** A refused request: answered as errcode "1" with this message. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    final BackendServer srv;

    Store(BackendServer srv) {
        this.srv = srv;
    }

    void on(String action, Function<Map<String, String>, JsonObject> fn) {
        srv.actions.put(action, fn);
    }

    // ---- answers ----
    static JsonObject ok(Object results) {
        return o("errcode", "0", "errmsg", "", "results", results);
    }

    static JsonObject msg(String text) {
        return o("errcode", "0", "errmsg", text);
    }

    static void need(boolean cond, String why) {
        if (!cond) throw new Fail(why);
    }

    static JsonObject page(Map<String, String> p, List<JsonObject> all, Function<JsonObject, JsonObject> fn) {
        int size = Math.max(1, num(q(p, "page_size"), 10)), now = Math.max(1, num(q(p, "p"), 1));
        List<JsonObject> slice = all.stream().skip((long) (now - 1) * size).limit(size).map(fn).collect(Collectors.toList());
        return ok(o("pageInfo", o("total", all.size(), "page_count", (all.size() + size - 1) / size, "page_now", now, "page_size", size),
                "dataset", slice));
    }

    // ---- JSON ----
    static String q(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonObject o(Object... kv) {
        return put(new JsonObject(), kv);
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) r.addProperty(k, s(src, k));
        return r;
    }

    static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static int num(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    // ---- time (stored as "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") ----
    static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static String now() {
        return LocalDateTime.now().format(STORED);
    }

    static LocalDateTime time(String v) {
        if (v == null || v.isEmpty()) return null;
        return LocalDateTime.parse(v.length() == 10 ? v + " 00:00:00" : v, STORED);
    }

    static long ms(String v) {
        LocalDateTime t = time(v);
        return t == null ? 0 : t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static String fmt(String v, String pattern) {
        LocalDateTime t = time(v);
        return t == null ? "" : t.format(DateTimeFormatter.ofPattern(pattern));
    }

    static String week(String v) {
        return "周" + "一二三四五六日".charAt(time(v).getDayOfWeek().getValue() - 1);
    }

    static String stamp() {
        return Instant.now().toEpochMilli() + "";
    }

    // ---- tables ----
    List<JsonObject> t(String table) {
        return srv.db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    Stream<JsonObject> rows(String table, String... kv) {
        return t(table).stream().filter(r -> {
            for (int i = 0; i < kv.length; i += 2) if (!s(r, kv[i]).equals(kv[i + 1])) return false;
            return true;
        });
    }

    JsonObject find(String table, String... kv) {
        return rows(table, kv).findFirst().orElse(null);
    }

    JsonObject get(String what, String table, String key, String val) {
        JsonObject r = find(table, key, val);
        need(r != null, what + "不存在");
        return r;
    }

    JsonObject insert(String table, String key, JsonObject row) {
        int max = t(table).stream().mapToInt(r -> num(s(r, key), 0)).max().orElse(0);
        row.addProperty(key, String.valueOf(max + 1));
        t(table).add(row);
        return row;
    }

    String cfg(String k) {
        return s(srv.config, k);
    }

    JsonObject user(String uid) {
        return get("用户", "users", "uid", uid);
    }

    String nick(String uid) {
        return s(find("users", "uid", uid), "nickname");
    }

    /** Adds a money-log row and changes the balance (amount < 0 = expense). */
    void money(JsonObject u, double amount, String type, String desc) {
        u.addProperty("balance", money(dbl(s(u, "balance")) + amount));
        insert("money_log", "id", o("uid", s(u, "uid"), "user_money", (amount >= 0 ? "+" : "") + money(amount), "frozen_money", "0.00",
                "change_time", now(), "change_status", amount >= 0 ? "1" : "2", "change_type_name", type, "change_desc", desc));
    }

    void addTo(JsonObject row, String field, double amount) {
        row.addProperty(field, money(dbl(s(row, field)) + amount));
    }

    String share(String kind, String id) {
        return srv.rootUrl() + "share/" + kind + "/" + id + ".html";
    }

    // ---- favourites ----
    long count(String type, String aim, String rel) {
        return rows("collects", "type", type, "aim_id", aim, "relevance_type", rel).count();
    }

    String has(String uid, String type, String aim, String rel) {
        return find("collects", "uid", uid, "type", type, "aim_id", aim, "relevance_type", rel) != null ? "1" : "0";
    }

    // ---- row builders ----
    List<JsonObject> playsOf(String performId) {
        return rows("plays", "perform_id", performId).sorted(Comparator.comparing(r -> s(r, "start_time"))).collect(Collectors.toList());
    }

    boolean over(JsonObject perform) {
        List<JsonObject> plays = playsOf(s(perform, "id"));
        return plays.isEmpty() || ms(s(plays.get(plays.size() - 1), "start_time")) < System.currentTimeMillis();
    }

    List<Double> prices(JsonObject perform) {
        return Stream.of(s(perform, "prices").split(",")).map(Store::dbl).sorted().collect(Collectors.toList());
    }

    JsonObject venueBrief(JsonObject v) {
        return pick(v, "venues_name", "city", "province", "city_id", "province_id");
    }

    JsonObject perform(JsonObject p, String uid) {
        JsonObject r = p.deepCopy(), v = find("venues", "id", s(p, "venues_id"));
        String id = s(p, "id"), front = s(p, "front_img_path"), wide = s(p, "front_wide_img_path");
        List<JsonObject> plays = playsOf(id);
        String first = s(plays.get(0), "start_time"), last = s(plays.get(plays.size() - 1), "start_time");
        List<Double> pr = prices(p);
        boolean over = over(p);
        put(r, "start_date", fmt(first, "yyyy-MM-dd"), "end_date", fmt(last, "yyyy-MM-dd"),
                "start_date_stamp", ms(first) / 1000, "end_date_stamp", ms(last) / 1000,
                "start_date_exp", fmt(first, "yyyy-MM-dd HH:mm"), "end_date_exp", fmt(last, "yyyy-MM-dd HH:mm"),
                "show_date", plays.size() == 1 ? fmt(first, "yyyy.MM.dd HH:mm") : fmt(first, "yyyy.MM.dd") + "-" + fmt(last, "yyyy.MM.dd"),
                "perform_min_price", money(pr.get(0)), "perform_max_price", money(pr.get(pr.size() - 1)),
                "perform_price_region", "￥" + Math.round(pr.get(0)) + "-" + Math.round(pr.get(pr.size() - 1)),
                "perform_status", over ? "2" : s(p, "perform_status"),
                "perform_status_name", over ? "已结束" : "1".equals(s(p, "perform_status")) ? "预订中" : "售票中",
                "venues_name", s(v, "venues_name"), "venues_address", s(v, "address"), "province_id", s(v, "province_id"), "city_id", s(v, "city_id"),
                "zan_num", count("4", id, "2"), "zan_nums", count("4", id, "2"), "collect_num", count("4", id, "1"),
                "is_zan", has(uid, "4", id, "2"), "is_collect", has(uid, "4", id, "1"), "share_url", share("perform", id),
                "musicians_id", s(p, "musician_id"), "front_img", front, "front_wide_img", wide, "front_wide_img_list_path", wide,
                "cover_path", wide, "exhibition_a_b", wide, "exhibition_a_c", front, "exhibition_a_gif", front,
                "exhibition_a_video_thirdparty_url_exp", "Uploads/video/perform" + id + ".mp4",
                "exhibition_b_a", front, "exhibition_b_b", wide, "exhibition_b_c", s(p, "seat_map_path"), "exhibition_c_a", wide, "exhibition_c_b", front);
        return r;
    }

    JsonObject play(JsonObject pl) {
        JsonObject p = find("performs", "id", s(pl, "perform_id")), v = find("venues", "id", s(p, "venues_id"));
        String st = s(pl, "start_time"), name = fmt(st, "yyyy-MM-dd") + " " + week(st) + " " + fmt(st, "HH:mm");
        List<Double> pr = prices(p);
        return put(pl.deepCopy(), "perform_play_name", name, "perform_play_name_leng", s(p, "perform_name") + " " + name,
                "start_time", fmt(st, "yyyy-MM-dd HH:mm"), "end_time", time(st).plusHours(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                "start_time_s", fmt(st, "MM-dd"), "start_time_l", week(st) + " " + fmt(st, "HH:mm"), "start_time_f", fmt(st, "yyyy年MM月dd日 HH:mm"),
                "play_min_price", money(pr.get(0)), "play_max_price", money(pr.get(pr.size() - 1)), "venues", venueBrief(v));
    }

    JsonObject tier(JsonObject tr) {
        double face = dbl(s(tr, "perform_ticket_price"));
        double low = rows("ticket_groups", "perform_ticket_id", s(tr, "id"), "ticket_status", "0")
                .mapToDouble(g -> dbl(s(g, "sell_price"))).min().orElse(face);
        return put(tr.deepCopy(), "sell_price", money(low), "sell_max_price", money(face * 2));
    }

    static String sellerType(String t) {
        switch (t) {
            case "1": return "认证卖家";
            case "2": return "认证机构";
            case "4": return "官方直销";
            default: return "未认证卖家";
        }
    }

    /** The tier, play and perform a listing or order row belongs to, flattened. */
    JsonObject ticketInfo(String tierId) {
        JsonObject tr = find("tiers", "id", tierId), pl = find("plays", "id", s(tr, "perform_play_id"));
        JsonObject p = perform(find("performs", "id", s(tr, "perform_id")), ""), play = play(pl);
        return o("perform_id", s(p, "id"), "perform_name", s(p, "perform_name"), "front_img", s(p, "front_img_path"),
                "front_img_path", s(p, "front_img_path"), "short_descript", s(p, "short_descript"), "venues_id", s(p, "venues_id"),
                "venues_name", s(p, "venues_name"), "seat_map_path", s(p, "seat_map_path"), "show_date", s(p, "show_date"),
                "is_rare_ticket", s(p, "is_rare_ticket"), "perform_play_id", s(pl, "id"), "perform_play_name", s(play, "perform_play_name"),
                "perform_play_name_leng", s(play, "perform_play_name_leng"), "start_time", s(play, "start_time"), "start_time_format", s(play, "start_time"),
                "end_time", s(play, "end_time"), "start_time_s", s(play, "start_time_s"), "start_time_l", s(play, "start_time_l"),
                "start_time_f", s(play, "start_time_f"), "play_min_price", s(play, "play_min_price"), "play_max_price", s(play, "play_max_price"),
                "venues", play.get("venues"), "perform_ticket_id", tierId, "perform_ticket_name", s(tr, "perform_ticket_name"),
                "perform_ticket_price", s(tr, "perform_ticket_price"));
    }

    JsonObject listing(JsonObject g) {
        JsonObject r = g.deepCopy(), u = find("users", "uid", s(g, "uid"));
        for (Map.Entry<String, JsonElement> e : ticketInfo(s(g, "perform_ticket_id")).entrySet()) r.add(e.getKey(), e.getValue());
        return put(r, "ticket_group_key", s(g, "group_key"), "ticket_group_sign", s(g, "group_key"), "uid_nickname", s(u, "nickname"),
                "seller_type", s(u, "seller_type"), "seller_type_exp", sellerType(s(u, "seller_type")),
                "truth_score", s(u, "truth_score"), "attitude_score", s(u, "attitude_score"), "timeliness_score", s(u, "timeliness_score"),
                "synthesize_score", s(u, "synthesize_score"), "ticket_count", s(g, "stock"), "stock_ticket_num", s(g, "stock"),
                "up_ticket_num", s(g, "ticket_num"), "use_row_num", s(g, "row_num"),
                "perform_area_name", s(find("areas", "id", s(g, "perform_area_id")), "perform_area_name"),
                "total_price", money(dbl(s(g, "sell_price")) * num(s(g, "ticket_num"), 0)),
                "collateral", money(dbl(s(g, "single_caution_money")) * num(s(g, "ticket_num"), 0)), "relative_price_change", "0");
    }

    JsonObject order(JsonObject ord) {
        JsonObject r = ord.deepCopy(), seller = find("users", "uid", s(ord, "ticket_business_uid"));
        List<JsonObject> tickets = rows("order_tickets", "order_id", s(ord, "order_id")).map(ot -> {
            JsonObject x = ticketInfo(s(ot, "perform_ticket_id")), g = find("ticket_groups", "ticket_group_id", s(ot, "ticket_group_id"));
            return put(x, "id", s(ot, "id"), "order_id", s(ot, "order_id"), "sell_price", s(ot, "sell_price"), "buy_num", s(ot, "buy_num"),
                    "total_price", money(dbl(s(ot, "sell_price")) * num(s(ot, "buy_num"), 0)), "group_key", s(ot, "group_key"),
                    "seat_position", s(ot, "seat_position"), "use_row_num", s(g, "row_num"), "perform_area_id", s(g, "perform_area_id"),
                    "is_connecting_seat", s(g, "is_connecting_seat"), "ticket_business_uid", s(ord, "ticket_business_uid"),
                    "transfer_num", rows("ticket_groups", "order_ticket_id", s(ot, "id")).mapToInt(l -> num(s(l, "ticket_num"), 0)).sum());
        }).collect(Collectors.toList());
        String os = s(ord, "order_status"), ss = s(ord, "shipping_status");
        put(r, "buy_name", nick(s(ord, "uid")), "ticket_business_name", s(seller, "nickname"), "ticket_business_mobile", s(seller, "mobile"),
                "add_time_format", fmt(s(ord, "add_time"), "yyyy-MM-dd HH:mm"), "pay_time_format", fmt(s(ord, "pay_time"), "yyyy-MM-dd HH:mm"),
                "shipping_time_format", fmt(s(ord, "shipping_time"), "yyyy-MM-dd HH:mm"), "refund_time_format", fmt(s(ord, "refund_time"), "yyyy-MM-dd HH:mm"),
                "pay_status_exp", "1".equals(s(ord, "pay_status")) ? "已付款" : "未付款",
                "order_status_exp", "2".equals(os) ? "申请退款" : "3".equals(os) ? "已退款" : "4".equals(os) ? "拒绝退款" : "正常",
                "shipping_status_exp", "1".equals(ss) ? "已发货" : "2".equals(ss) ? "已收货" : "未发货",
                "goods_count", tickets.stream().mapToInt(x -> num(s(x, "buy_num"), 0)).sum(), "ticket_list", tickets, "id", s(ord, "order_id"));
        if (!tickets.isEmpty()) for (String k : new String[]{"perform_id", "perform_name", "front_img_path", "start_time", "perform_play_id",
                "perform_play_name", "perform_ticket_price", "venues_name", "short_descript", "sell_price"}) r.add(k, tickets.get(0).get(k));
        return r;
    }

    JsonObject activity(JsonObject a, String uid) {
        JsonObject r = a.deepCopy(), owner = find("users", "uid", s(a, "uid"));
        String id = s(a, "activity_id");
        List<JsonObject> paid = rows("activity_orders", "activity_id", id, "pay_status", "1").collect(Collectors.toList());
        JsonArray items = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("childProject")) {
            JsonObject it = e.getAsJsonObject();
            int sold = paid.stream().filter(x -> s(x, "item_id").equals(s(it, "item_id"))).mapToInt(x -> num(s(x, "buy_num"), 0)).sum();
            items.add(put(it.deepCopy(), "activity_id", id, "front_img", s(a, "front_img_path"), "support_count", sold,
                    "surplus_count", num(s(it, "limit_num"), 0) - sold, "limit_user", s(it, "limit_num"), "limit_user_one_exp", "每人限" + s(it, "limit_user_one") + "份",
                    "delivery_fee_exp", dbl(s(it, "delivery_fee")) > 0 ? "运费" + s(it, "delivery_fee") + "元" : "包邮",
                    "is_delivery", dbl(s(it, "delivery_fee")) > 0 ? "1" : "0"));
        }
        List<JsonObject> people = paid.stream().map(x -> s(x, "uid")).distinct().map(u -> supporter(find("users", "uid", u))).collect(Collectors.toList());
        long days = Math.max(0, (ms(s(a, "end_time")) - System.currentTimeMillis() + 86399999L) / 86400000L);
        return put(r, "childProject", items, "support_people", people, "support_num", paid.size(),
                "remaining_days", days, "schedule_arrive_percentage", (int) (dbl(s(a, "raised_money")) * 100 / dbl(s(a, "aim_money"))),
                "nickname", s(owner, "nickname"), "head_pic_id", s(owner, "head_pic_id"), "head_pic_id_exp", s(owner, "head_pic"),
                "front_img", s(a, "front_img_path"), "pro_type_exp", "0".equals(s(a, "pro_type")) ? "众筹" : "活动",
                "activity_time", fmt(s(a, "activity_time"), "yyyy-MM-dd HH:mm"), "start_time", fmt(s(a, "start_time"), "yyyy-MM-dd HH:mm"),
                "end_time", fmt(s(a, "end_time"), "yyyy-MM-dd HH:mm"), "zan_num", count("5", id, "2"), "zan_nums", count("5", id, "2"),
                "collect_num", count("5", id, "1"), "is_collect", has(uid, "5", id, "1"), "is_zan", has(uid, "5", id, "2"), "share_url", share("activity", id));
    }

    static JsonObject supporter(JsonObject u) {
        return o("uid", s(u, "uid"), "nickname", s(u, "nickname"), "head_pic_id", s(u, "head_pic"), "head_pic_id_exp", s(u, "head_pic"), "sign", s(u, "sign"));
    }

    JsonObject musician(JsonObject m, String uid) {
        String id = s(m, "id");
        return put(m.deepCopy(), "head_pic", s(m, "head_pic_path"), "front_pic", s(m, "front_pic_path"), "collect_num", count("1", id, "1"),
                "zan_num", count("1", id, "2"), "zan_nums", count("1", id, "2"), "is_collect", has(uid, "1", id, "1"));
    }

    JsonObject venue(JsonObject v, String uid) {
        String id = s(v, "id");
        return put(v.deepCopy(), "logo_id", s(v, "logo_id_path"), "cover_pic_id", s(v, "cover_pic_id_path"), "collect_num", count("2", id, "1"),
                "collect_num_exp", count("2", id, "1") + "人关注", "is_collect", has(uid, "2", id, "1"), "countrie", "中国", "countrie_id", "1");
    }

    JsonObject trend(JsonObject tr, String uid) {
        String id = s(tr, "id");
        return put(tr.deepCopy(), "front_pic", s(tr, "imgPath"), "zan_num", count("3", id, "2"), "zan_nums", count("3", id, "2"),
                "collect_num", count("3", id, "1"), "is_zan", has(uid, "3", id, "2"), "is_collects", has(uid, "3", id, "1"),
                "trendsetter_resource_id", s(tr, "trendsetter_resource_id_exp"), "share_url", share("trendsetter", id));
    }

    JsonObject address(JsonObject a) {
        String region = "regions";
        return put(a.deepCopy(), "country", "1", "country_name", "中国", "zipcode", "",
                "province_name", s(find(region, "region_id", s(a, "province")), "region_name"),
                "city_name", s(find(region, "region_id", s(a, "city")), "region_name"),
                "area_name", s(find(region, "region_id", s(a, "area")), "region_name"));
    }

    JsonObject defaultAddress(String uid) {
        JsonObject a = find("addresses", "uid", uid, "is_default", "1");
        return a == null ? null : address(a);
    }

    /** The user's unused, unexpired coupons, each with its type's fields. */
    List<JsonObject> coupons(String uid) {
        return rows("coupons", "uid", uid).map(c -> {
            JsonObject ty = find("coupon_types", "id", s(c, "coupon_type_id"));
            boolean overdue = ms(s(c, "overdue_time")) < System.currentTimeMillis();
            return put(c.deepCopy(), "coupon_type_name", s(ty, "coupon_type_name"), "coupon_price", s(ty, "coupon_price"),
                    "coupon_price_exp", "￥" + s(ty, "coupon_price"), "use_scope", s(ty, "use_scope"), "min_consumption_amount", s(ty, "min_consumption_amount"),
                    "overdue_time", ms(s(c, "overdue_time")) / 1000, "overdue_time_exp", fmt(s(c, "overdue_time"), "yyyy-MM-dd") + "到期",
                    "is_overdue", overdue ? "1" : "0");
        }).collect(Collectors.toList());
    }
}
