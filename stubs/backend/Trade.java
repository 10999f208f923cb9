// Backend stand-in (not the real backend): buying and selling: ShoppingCart, SellTicket, Order,
// Marketing. No payment is real: only the balance can pay; outside pay codes leave orders unpaid.
package backend;

import cn.calvavo.security.MD5;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class Trade extends Store {

    /** What a payment action pays: the order rows, their amount, serial number and title. */
    record Payable(List<JsonObject> rows, double amount, String sn, String title, String time) {
    }

    Trade(BackendServer srv) {
        super(srv);
        on("ShoppingCart/changeCartAimNum", p -> {
            String uid = s(user(q(p, "uid")), "uid"), key = q(p, "group_key");
            JsonObject g = find("ticket_groups", "group_key", key);
            need(g != null && "0".equals(s(g, "ticket_status")), "该票已下架");
            boolean one = "1".equals(q(p, "is_one_step"));
            int n = num(q(p, one ? "change_num" : "add_num"), -1);
            need(one ? n > 0 : n >= 0, "请选择购买数量");
            need(n <= num(s(g, "stock"), 0), "库存不足");
            String table = one ? "one_step" : "cart";
            JsonObject c = one ? find(table, "uid", uid) : find(table, "uid", uid, "group_key", key);
            if (c != null && (one || n == 0)) {
                t(table).remove(c);
                c = null;
            }
            if (c != null) c.addProperty("aim_num", String.valueOf(n));
            else if (n > 0) insert(table, "id", o("uid", uid, "group_key", key, "aim_num", n, "add_time", now()));
            return msg("操作成功");
        });
        on("ShoppingCart/getCartData", p -> ok(groups(rows("cart", "uid", q(p, "uid"))
                .filter(c -> find("ticket_groups", "group_key", s(c, "group_key"), "ticket_status", "0") != null).collect(Collectors.toList()))));
        on("ShoppingCart/subPayGroupKey", p -> {
            String uid = s(user(q(p, "uid")), "uid");
            List<String> keys = Arrays.stream(q(p, "group_key").split("#@#")).filter(k -> find("cart", "uid", uid, "group_key", k) != null)
                    .distinct().collect(Collectors.toList());
            need(!keys.isEmpty(), "请选择要结算的票");
            t("pay_keys").removeIf(r -> s(r, "uid").equals(uid));
            t("pay_keys").add(o("uid", uid, "group_key", String.join("#@#", keys)));
            return msg("操作成功");
        });
        on("ShoppingCart/getCartPayList", p -> {
            JsonObject u = user(q(p, "uid"));
            List<JsonObject> items = checkout(s(u, "uid"), "1".equals(q(p, "is_one_step")));
            double total = total(items);
            JsonObject coupon = coupons(s(u, "uid")).stream().filter(c -> usable(c, total))
                    .max(Comparator.comparingDouble(c -> dbl(s(c, "coupon_price")))).orElse(null);
            return ok(o("ticketGroup", groups(items), "groupTotalTicketPrice", money(Math.max(0, total - dbl(s(coupon, "coupon_price")))),
                    "groupTotalTicketPriceWithoutCoupon", money(total), "suitableCoupon", coupon == null ? null : pick(coupon, "id", "coupon_type_name", "coupon_price"),
                    "user_money", s(u, "balance"), "default_address", defaultAddress(s(u, "uid")), "dispatching_type_list", t("dispatching_types")));
        });

        on("SellTicket/getPerformPlayTicketSellInfo", p -> {
            JsonObject pl = play(get("场次", "plays", "id", q(p, "perform_play_id")));
            JsonObject pf = perform(find("performs", "id", s(pl, "perform_id")), "");
            for (String k : new String[]{"perform_name", "front_img_path", "short_descript", "seat_map_path", "venues_id", "venues_name", "is_rare_ticket"}) pl.add(k, pf.get(k));
            return ok(o("perform_info", put(pl, "front_img", s(pf, "front_img_path"), "seat_map_id", s(pf, "id")),
                    "perform_ticket", rows("tiers", "perform_play_id", s(pl, "id")).collect(Collectors.toList()), "area_list", t("areas"),
                    "sell_num_limit_type", t("sell_num_limit_types"), "sell_dispatching_type", t("sell_dispatching_types"), "ticket_type", t("ticket_types")));
        });
        on("SellTicket/saveTicketData", p -> {
            String uid = s(user(q(p, "uid")), "uid"), play = q(p, "perform_play_id");
            JsonObject tier = get("票价", "tiers", "id", q(p, "perform_ticket_id"));
            need(s(tier, "perform_play_id").equals(play), "票价与场次不符");
            need(num(q(p, "ticket_num"), 0) > 0, "请填写转让票数");
            need(dbl(q(p, "sell_price")) > 0, "请填写出售单价");
            JsonObject own = transferable(uid).stream().filter(ot -> s(ot, "perform_ticket_id").equals(s(tier, "id"))).findFirst().orElse(null);
            t("sell_drafts").removeIf(d -> s(d, "uid").equals(uid) && s(d, "perform_play_id").equals(play));
            JsonObject d = o("uid", uid, "perform_id", s(tier, "perform_id"), "perform_play_id", play, "order_ticket_id", s(own, "id"), "add_time", now());
            for (String k : new String[]{"perform_ticket_id", "perform_ticket_type_id", "perform_area_id", "row_num", "is_no_seat", "is_connecting_seat",
                    "ticket_num", "sell_price", "sell_num_limit", "sell_dispatching_type"}) d.addProperty(k, q(p, k));
            insert("sell_drafts", "id", d);
            return msg("保存成功");
        });
        on("SellTicket/getSellTicketData", p -> {
            JsonObject d = find("sell_drafts", "uid", q(p, "uid"), "perform_play_id", q(p, "perform_play_id"));
            need(d != null, "没有待发布的票");
            int n = num(s(d, "ticket_num"), 0);
            double price = dbl(s(d, "sell_price")), total = price * n, fee = total * dbl(cfg("commission_rate")), one = caution(price);
            return ok(put(d.deepCopy(), "sell_price", money(price), "total_price", money(total), "commission", money(fee), "fee", money(fee),
                    "earnings", money(total - fee), "collateral_one", money(one), "collateral", money(one * n), "up_ticket_num", n, "extend", ""));
        });
        on("SellTicket/subPlayTicket", p -> {
            JsonObject u = user(q(p, "uid")), tier = get("票价", "tiers", "id", q(p, "perform_ticket_id"));
            need(!s(u, "payment_code").isEmpty(), "请先设置支付密码");
            need(s(u, "payment_code").equals(q(p, "pay_password")), "支付密码错误");
            int n = num(q(p, "ticket_num"), 0);
            double price = dbl(q(p, "sell_price")), one = caution(price);
            need(n > 0, "请填写转让票数");
            need(price > 0, "请填写出售单价");
            long start = ms(s(find("plays", "id", s(tier, "perform_play_id")), "start_time"));
            need(start > System.currentTimeMillis(), "演出已开始，不能转让");
            need(q(p, "order_ticket_id").isEmpty() || transferable(s(u, "uid")).stream().anyMatch(ot -> s(ot, "id").equals(q(p, "order_ticket_id"))), "该票不能转让");
            need(dbl(s(u, "balance")) >= one * n, "余额不足，无法支付保证金");
            JsonObject g = o("uid", s(u, "uid"), "perform_ticket_id", s(tier, "id"), "ticket_num", n, "stock", n, "sell_price", money(price),
                    "single_caution_money", money(one), "ticket_status", "0", "is_tail_ticket", start - System.currentTimeMillis() < 3 * 86400000L ? "1" : "0",
                    "order_ticket_id", q(p, "order_ticket_id"), "add_time", now());
            for (String k : new String[]{"perform_ticket_type_id", "perform_area_id", "row_num", "is_no_seat", "is_connecting_seat", "sell_num_limit",
                    "sell_dispatching_type"}) g.addProperty(k, q(p, k));
            insert("ticket_groups", "ticket_group_id", g).addProperty("group_key", String.format("gk%04d", num(s(g, "ticket_group_id"), 0)));
            collateral(u, one * n);
            t("sell_drafts").removeIf(d -> s(d, "uid").equals(s(u, "uid")) && s(d, "perform_play_id").equals(s(tier, "perform_play_id")));
            return msg("发布成功");
        });
        on("SellTicket/updatePlayTicket", p -> {
            JsonObject u = user(q(p, "uid")), g = ownListing(p);
            get("票价", "tiers", "id", q(p, "perform_ticket_id"));
            need(!"1".equals(s(g, "ticket_status")), "已售完的票不能修改");
            int n = num(q(p, "ticket_num"), 0), sold = num(s(g, "ticket_num"), 0) - num(s(g, "stock"), 0);
            need(n > 0 && n >= sold, "转让票数不能少于已售出的" + sold + "张");
            need(dbl(q(p, "sell_price")) > 0, "请填写出售单价");
            double extra = "0".equals(s(g, "ticket_status")) ? (n - num(s(g, "ticket_num"), 0)) * dbl(s(g, "single_caution_money")) : 0;
            need(dbl(s(u, "balance")) >= extra, "余额不足，无法支付保证金");
            collateral(u, extra);
            for (String k : new String[]{"perform_area_id", "perform_ticket_id", "perform_ticket_type_id", "row_num", "is_no_seat", "is_connecting_seat",
                    "sell_dispatching_type"}) g.addProperty(k, q(p, k));
            put(g, "ticket_num", n, "stock", n - sold, "sell_price", money(dbl(q(p, "sell_price"))));
            return msg("修改成功");
        });
        on("SellTicket/getUserSellingTickets", p -> "1".equals(q(p, "ticket_status"))
                ? page(p, rows("orders", "ticket_business_uid", q(p, "uid"), "pay_status", "1").sorted(newest()).collect(Collectors.toList()), this::order)
                : page(p, rows("ticket_groups", "uid", q(p, "uid"), "ticket_status", q(p, "ticket_status"))
                .sorted(Comparator.comparing((JsonObject g) -> s(g, "add_time")).reversed()).collect(Collectors.toList()), this::listing));
        on("SellTicket/ticketNotOnSale", p -> {
            JsonObject u = user(q(p, "uid")), g = ownListing(p);
            need("0".equals(s(g, "ticket_status")), "该票不在转让中");
            g.addProperty("ticket_status", "-1");
            collateral(u, -num(s(g, "stock"), 0) * dbl(s(g, "single_caution_money")));
            return msg("下架成功");
        });
        on("SellTicket/deleteSellingTickets", p -> {
            JsonObject g = ownListing(p);
            need(!"0".equals(s(g, "ticket_status")), "请先下架再删除");
            t("ticket_groups").remove(g);
            return msg("删除成功");
        });
        on("SellTicket/canTransferTicketList", p -> page(p, transferable(q(p, "uid")), ot -> {
            JsonObject ord = find("orders", "order_id", s(ot, "order_id"));
            return put(ticketInfo(s(ot, "perform_ticket_id")), "id", s(ot, "id"), "order_id", s(ord, "order_id"), "order_sn", s(ord, "order_sn"),
                    "add_time_format", fmt(s(ord, "add_time"), "yyyy-MM-dd HH:mm"), "buy_num", s(ot, "buy_num"), "sell_price", s(ot, "sell_price"),
                    "show_date", fmt(s(find("plays", "id", s(find("tiers", "id", s(ot, "perform_ticket_id")), "perform_play_id")), "start_time"), "yyyy-MM-dd HH:mm"));
        }));
        on("SellTicket/deliverGoods", p -> {
            JsonObject ord = get("订单", "orders", "order_id", q(p, "order_id"));
            need(s(ord, "ticket_business_uid").equals(q(p, "uid")), "无权操作该订单");
            need("1".equals(s(ord, "pay_status")), "订单未支付");
            need("0".equals(s(ord, "order_status")) || "4".equals(s(ord, "order_status")), "订单退款中，不能发货");
            need(!"2".equals(s(ord, "shipping_status")), "买家已收货");
            need(!q(p, "shipping_company").isEmpty() && !q(p, "shipping_no").isEmpty(), "请填写物流公司和运单号");
            put(ord, "shipping_status", "1", "shipping_company", q(p, "shipping_company"), "shipping_no", q(p, "shipping_no"), "shipping_time", now());
            return msg("发货成功");
        });
        on("SellTicket/getOrderDetails", p -> ok(order(get("订单", "orders", "order_id", q(p, "order_id")))));

        on("Order/getPerformOrderDetails", p -> ok(order(get("订单", "orders", "order_id", q(p, "order_id")))));
        on("Order/userPerformOrderList", p -> page(p, rows("orders", "uid", q(p, "uid"), "is_del", "0").filter(ord -> {
            // The app's tabs: "1" 未付款, "2" 已付款 (shipped and received too), "3" 已取消 (refunded).
            boolean paid = "1".equals(s(ord, "pay_status")), refund = "3".equals(s(ord, "order_status"));
            switch (q(p, "status")) {
                case "1": return !paid;
                case "2": return paid && !refund;
                case "3": return paid && refund;
                default: return true;
            }
        }).sorted(newest()).collect(Collectors.toList()), this::order));
        on("Order/surerefundUserOrder", p -> {
            JsonObject ord = get("订单", "orders", "order_id", q(p, "order_id"));
            String uid = q(p, "uid"), st = s(ord, "order_status");
            if (uid.equals(s(ord, "uid"))) {
                need("0".equals(st) && "1".equals(s(ord, "pay_status")) && "0".equals(s(ord, "shipping_status")), "当前订单不能申请退款");
                put(ord, "order_status", "2", "refund_time", now(), "refund_note", "买家申请退款");
                return msg("申请退款成功");
            }
            need(uid.equals(s(ord, "ticket_business_uid")), "无权操作该订单");
            need("2".equals(st), "买家未申请退款");
            put(ord, "order_status", "3", "surerefund_time", now());
            money(user(s(ord, "uid")), dbl(s(ord, "order_amount")), "退款", "订单" + s(ord, "order_sn") + "退款");
            rows("order_tickets", "order_id", s(ord, "order_id")).forEach(ot -> {
                JsonObject g = find("ticket_groups", "ticket_group_id", s(ot, "ticket_group_id"));
                if (g == null) return;
                g.addProperty("stock", String.valueOf(num(s(g, "stock"), 0) + num(s(ot, "buy_num"), 0)));
                if ("1".equals(s(g, "ticket_status"))) g.addProperty("ticket_status", "0");
            });
            return msg("同意退款成功");
        });
        on("Order/notsurerefundUserOrder", p -> {
            JsonObject ord = get("订单", "orders", "order_id", q(p, "order_id"));
            need(q(p, "uid").equals(s(ord, "ticket_business_uid")), "无权操作该订单");
            need("2".equals(s(ord, "order_status")), "买家未申请退款");
            put(ord, "order_status", "4", "refund_merchant_note", q(p, "action_note"));
            return msg("操作成功，已拒绝退款");
        });
        on("Order/setShippingStatus", p -> {
            JsonObject ord = get("订单", "orders", "order_id", q(p, "order_id"));
            need("2".equals(q(p, "shipping_status")), "参数错误");
            need("1".equals(s(ord, "shipping_status")), "0".equals(s(ord, "shipping_status")) ? "卖家尚未发货" : "订单已收货");
            put(ord, "shipping_status", "2", "receipt_time", now());
            JsonObject seller = user(s(ord, "ticket_business_uid"));
            double goods = dbl(s(ord, "goods_amount"));
            money(seller, goods * (1 - dbl(cfg("commission_rate"))), "售票收入", "订单" + s(ord, "order_sn"));
            collateral(seller, -rows("order_tickets", "order_id", s(ord, "order_id")).mapToDouble(ot -> num(s(ot, "buy_num"), 0)
                    * dbl(s(find("ticket_groups", "ticket_group_id", s(ot, "ticket_group_id")), "single_caution_money"))).sum());
            return msg("确认收货成功");
        });
        on("Order/delUserOrderStatus", p -> {
            get("订单", "orders", "order_id", q(p, "order_id")).addProperty("is_del", "1");
            return msg("删除成功");
        });
        on("Order/publishPerformOrderComment", p -> {
            JsonObject ord = get("订单", "orders", "order_id", q(p, "order_id"));
            need(q(p, "uid").equals(s(ord, "uid")), "无权评价该订单");
            need("2".equals(s(ord, "shipping_status")), "确认收货后才能评价");
            need(!"1".equals(s(ord, "is_already_comment")), "该订单已评价");
            String[] scores = {"truth_score", "attitude_score", "timeliness_score"};
            for (String k : scores) need(num(q(p, k), 0) >= 1 && num(q(p, k), 0) <= 5, "请为卖家评分");
            String[] ids = q(p, "to_perform_id").split("#@#", -1), texts = q(p, "to_perform_comment").split("#@#", -1);
            for (int i = 0; i < ids.length; i++) {
                if (!ids[i].isEmpty()) insert("comments", "id", o("uid", q(p, "uid"), "order_id", s(ord, "order_id"), "perform_id", ids[i],
                        "content", i < texts.length ? texts[i] : "", "add_time", now()));
            }
            JsonObject c = o("uid", q(p, "uid"), "order_id", s(ord, "order_id"), "seller_uid", s(ord, "ticket_business_uid"), "content", q(p, "to_seller_comment"), "add_time", now());
            for (String k : scores) c.addProperty(k, q(p, k));
            insert("comments", "id", c);
            JsonObject seller = user(s(ord, "ticket_business_uid"));
            double all = 0;
            for (String k : scores) {
                double avg = rows("comments", "seller_uid", s(seller, "uid")).mapToDouble(x -> dbl(s(x, k))).average().orElse(0);
                seller.addProperty(k, String.format("%.1f", avg));
                all += avg / 3;
            }
            put(seller, "synthesize_score", String.format("%.1f", all), "score", String.format("%.1f", all));
            ord.addProperty("is_already_comment", "1");
            return msg("评价成功");
        });
        on("Order/submitPerformOrder", p -> {
            JsonObject u = user(q(p, "uid"));
            String uid = s(u, "uid");
            boolean one = "1".equals(q(p, "is_one_step"));
            List<JsonObject> items = checkout(uid, one);
            JsonObject addr = find("addresses", "id", q(p, "address_id"), "uid", uid);
            need(addr != null, "请选择收货地址");
            for (JsonObject c : items) {
                JsonObject g = find("ticket_groups", "group_key", s(c, "group_key"));
                need("0".equals(s(g, "ticket_status")) && num(s(c, "aim_num"), 0) <= num(s(g, "stock"), 0), "库存不足");
            }
            double total = total(items), cut = 0;
            JsonObject coupon = null;
            if (!q(p, "coupon_id").isEmpty()) {
                coupon = find("coupons", "id", q(p, "coupon_id"), "uid", uid);
                JsonObject info = coupons(uid).stream().filter(c -> s(c, "id").equals(q(p, "coupon_id"))).findFirst().orElse(null);
                need(info != null && usable(info, total), "优惠券不可用");
                cut = Math.min(total, dbl(s(info, "coupon_price")));
            }
            JsonObject group = insert("order_groups", "id", o("uid", uid, "add_time", now()));
            group.addProperty("order_sn", sn("G", s(group, "id")));
            JsonObject a = address(addr);
            double left = cut;
            for (Map.Entry<String, List<JsonObject>> e : bySeller(items).entrySet()) {
                double goods = total(e.getValue()), off = Math.min(left, goods);
                left -= off;
                JsonObject ord = insert("orders", "order_id", o("order_group_id", s(group, "id"), "uid", uid, "ticket_business_uid", e.getKey(),
                        "order_status", "0", "pay_status", "0", "pay_code", "", "shipping_status", "0", "shipping_company", "", "shipping_no", "", "shipping_time", "",
                        "consignee", s(a, "consignee"), "mobile", s(a, "mobile"), "province", s(a, "province"), "city", s(a, "city"), "area", s(a, "area"),
                        "address", s(a, "province_name") + s(a, "city_name") + s(a, "area_name") + s(a, "address"), "shipping_fee", "0.00",
                        "coupon_id", off > 0 ? q(p, "coupon_id") : "", "coupon_price", money(off), "goods_amount", money(goods), "order_amount", money(goods - off),
                        "add_time", now(), "pay_time", "", "pay_note", "", "refund_note", "", "refund_time", "", "refund_merchant_note", "", "receipt_time", "",
                        "is_already_comment", "0", "is_del", "0"));
                ord.addProperty("order_sn", sn("P", s(ord, "order_id")));
                for (JsonObject c : e.getValue()) {
                    JsonObject g = find("ticket_groups", "group_key", s(c, "group_key"));
                    int n = num(s(c, "aim_num"), 0), stock = num(s(g, "stock"), 0) - n;
                    insert("order_tickets", "id", o("order_id", s(ord, "order_id"), "ticket_group_id", s(g, "ticket_group_id"), "group_key", s(g, "group_key"),
                            "perform_ticket_id", s(g, "perform_ticket_id"), "buy_num", n, "sell_price", s(g, "sell_price"),
                            "seat_position", s(find("areas", "id", s(g, "perform_area_id")), "perform_area_name") + s(g, "row_num") + ("".equals(s(g, "row_num")) ? "" : "排")));
                    put(g, "stock", stock, "ticket_status", stock == 0 ? "1" : "0");
                    JsonObject pf = find("performs", "id", s(find("tiers", "id", s(g, "perform_ticket_id")), "perform_id"));
                    pf.addProperty("sell_num", String.valueOf(num(s(pf, "sell_num"), 0) + n));
                }
            }
            if (coupon != null) coupon.addProperty("is_used", "1");
            if (one) t("one_step").removeIf(r -> s(r, "uid").equals(uid));
            else {
                t("cart").removeAll(items);
                t("pay_keys").removeIf(r -> s(r, "uid").equals(uid));
            }
            String amount = money(total - cut);
            return put(msg("下单成功"), "results", o("order_group_id", s(group, "id"), "order_group_money", amount, "pay_code", "", "shipping_id", new ArrayList<>(),
                    "shipping_fee", "0.00", "pay_status", "0", "pay_order_info", o("id", s(group, "id"), "uid", uid, "order_sn", s(group, "order_sn"),
                            "body", "购票订单", "title", "购票订单", "orderSnName", "订单号", "is_pay_success", "0", "order_original_money", money(total),
                            "order_amount", amount, "order_group_money", amount, "create_time", s(group, "add_time"), "pay_code", "", "successJumpUrl", "",
                            "coupon_id", cut > 0 ? q(p, "coupon_id") : "", "is_first_pay_full", "1", "coupon_price", money(cut))));
        });
        on("Order/rePayment", p -> {
            JsonObject u = user(q(p, "uid"));
            String type = q(p, "order_type"), code = q(p, "pay_code");
            Payable pay = payable(s(u, "uid"), q(p, "order_id"), type);
            need(pay.rows.stream().noneMatch(r -> "1".equals(s(r, "pay_status"))), "订单已支付");
            need(!code.isEmpty(), "请选择支付方式");
            JsonObject res = o("order_id", q(p, "order_id"), "order_sn", pay.sn, "order_amount", money(pay.amount), "goods_amount", money(pay.amount),
                    "order_type", type, "pay_code", code, "title", pay.title, "body", pay.title, "orderSnName", "订单号", "uid", s(u, "uid"),
                    "add_time", pay.time, "pay_status", "0", "is_pay_success", "0");
            if (!"balance".equals(code)) {
                pay.rows.forEach(r -> r.addProperty("pay_code", code));
                String nonce = Long.toHexString(Double.doubleToLongBits(Math.random())), time = String.valueOf(System.currentTimeMillis() / 1000), id = "wx" + stamp();
                // The prepay id, nonce and sign are all made locally, and the app id, partner id
                // and key are placeholder text. WeChat Pay's app payment instead expects a prepay
                // id issued by its own order call and a sign over its documented parameter set. So
                // these fields cannot start a real WeChat payment, and the orders stay unpaid with
                // only pay_code set.
                return put(msg("下单成功，请完成支付"), "results", put(res, "wx_pay_info", o("appid", "YOUR_WECHAT_APP_ID", "partnerid", "YOUR_PARTNER_ID",
                        "prepayid", id, "noncestr", nonce, "timestamp", time, "sign", MD5.md5(id + nonce + time, "YOUR_PAY_KEY").toUpperCase())));
            }
            need(!"3".equals(type), "充值订单不能使用余额支付");
            if (dbl(s(u, "balance")) < pay.amount) {
                return put(o("errcode", "1", "errmsg", "余额不足"), "results", put(res, "balance_pay_info", o("errcode", "1", "errmsg", "余额不足")));
            }
            money(u, -pay.amount, "2".equals(type) ? "活动支付" : "购票支付", "订单" + pay.sn);
            for (JsonObject r : pay.rows) {
                put(r, "pay_status", "1", "pay_time", now(), "pay_code", "balance");
                if ("2".equals(type)) addTo(find("activities", "activity_id", s(r, "activity_id")), "raised_money", dbl(s(r, "goods_amount")));
            }
            return put(msg("支付成功"), "results", put(res, "pay_status", "1", "is_pay_success", "1", "pay_time", now(),
                    "balance_pay_info", o("errcode", "0", "errmsg", "支付成功")));
        });
        on("Order/getPaymentInfo", p -> {
            Payable pay = payable(s(user(q(p, "uid")), "uid"), q(p, "order_id"), q(p, "order_type"));
            boolean paid = pay.rows.stream().allMatch(r -> "1".equals(s(r, "pay_status")));
            JsonObject first = pay.rows.get(0);
            return ok(o("order_id", q(p, "order_id"), "order_sn", pay.sn, "order_amount", money(pay.amount), "order_type", q(p, "order_type"),
                    "title", pay.title, "body", pay.title, "orderSnName", "订单号", "uid", q(p, "uid"), "pay_code", s(first, "pay_code"),
                    "pay_status", paid ? "1" : "0", "is_pay_success", paid ? "1" : "0", "pay_time", paid ? s(first, "pay_time") : "",
                    "create_time", pay.time, "order_status", s(first, "order_status")));
        });
        on("Order/submitActivityOrder", p -> {
            JsonObject u = user(q(p, "uid")), a = get("活动", "activities", "activity_id", q(p, "activity_id"));
            JsonObject act = activity(a, ""), item = null;
            for (var e : act.getAsJsonArray("childProject")) if (s(e.getAsJsonObject(), "item_id").equals(q(p, "item_id"))) item = e.getAsJsonObject();
            need("1".equals(s(a, "status")) && ms(s(a, "end_time")) > System.currentTimeMillis(), "活动已结束");
            need(item != null, "请选择支持项目");
            int n = num(q(p, "buy_num"), 0);
            need(n > 0, "请填写购买数量");
            need(n <= num(s(item, "limit_user_one"), 0), "超过单人购买数量限制");
            need(n <= num(s(item, "surplus_count"), 0), "名额不足");
            JsonObject addr = find("addresses", "id", q(p, "address_id"), "uid", s(u, "uid"));
            need(addr != null, "请选择收货地址");
            JsonObject ad = address(addr);
            double goods = dbl(s(item, "price")) * n, fee = dbl(s(item, "delivery_fee"));
            JsonObject ord = insert("activity_orders", "activity_order_id", o("uid", s(u, "uid"), "activity_id", s(a, "activity_id"), "item_id", s(item, "item_id"),
                    "buy_num", n, "goods_amount", money(goods), "shipping_fee", money(fee), "order_amount", money(goods + fee), "order_status", "0",
                    "pay_status", "0", "pay_code", q(p, "pay_code"), "pay_time", "", "pay_note", q(p, "pay_note"), "add_time", now(),
                    "consignee", s(ad, "consignee"), "mobile", s(ad, "mobile"), "address", s(ad, "province_name") + s(ad, "city_name") + s(ad, "address"),
                    "province_name", s(ad, "province_name"), "city_name", s(ad, "city_name"),
                    "activity_attribute_id", q(p, "activity_attribute_id"), "activity_attribute_value", q(p, "activity_attribute_value")));
            ord.addProperty("order_sn", sn("A", s(ord, "activity_order_id")));
            return o("errcode", "0", "errmsg", "下单成功", "results", s(ord, "activity_order_id"));
        });
        on("Order/userActivityOrderList", p -> page(p, rows("activity_orders", "uid", q(p, "uid")).filter(x -> {
            boolean cancelled = "1".equals(s(x, "order_status")), paid = "1".equals(s(x, "pay_status"));
            switch (q(p, "status")) {
                case "1": return !cancelled && !paid;
                case "2": return paid;
                case "3": return cancelled;
                default: return true;
            }
        }).sorted(Comparator.comparing((JsonObject x) -> s(x, "add_time")).reversed()).collect(Collectors.toList()), this::activityOrder));
        on("Order/getActivityOrderDetails", p -> ok(activityOrder(get("订单", "activity_orders", "activity_order_id", q(p, "order_id")))));

        on("Marketing/getUserCoupon", p -> page(p, coupons(q(p, "uid")).stream().sorted(Comparator.comparing((JsonObject c) -> !usable(c, Double.MAX_VALUE))
                .thenComparing(c -> dbl(s(c, "overdue_time")))).collect(Collectors.toList()), c -> c));
        on("Marketing/getCouponInfo", p -> {
            JsonObject c = find("coupons", "code", q(p, "coupon_id"));
            need(c != null, "优惠码不存在");
            need(s(c, "uid").isEmpty(), "该优惠码已被领取");
            need(ms(s(c, "overdue_time")) > System.currentTimeMillis(), "该优惠码已过期");
            JsonObject ty = find("coupon_types", "id", s(c, "coupon_type_id"));
            if (q(p, "uid").isEmpty()) return put(msg("优惠码有效：" + s(ty, "coupon_type_name")), "results", pick(ty, "coupon_type_name", "coupon_price"));
            put(c, "uid", s(user(q(p, "uid")), "uid"), "get_time", now());
            return msg("领取成功");
        });
    }

    static Comparator<JsonObject> newest() {
        return Comparator.comparing((JsonObject x) -> s(x, "add_time")).reversed();
    }

    static String sn(String prefix, String id) {
        return prefix + fmt(now(), "yyyyMMddHHmmss") + String.format("%04d", num(id, 0));
    }

    double caution(double price) {
        return Math.round(price * dbl(cfg("caution_rate")) * 100) / 100.0;
    }

    /** Moves collateral between balance and deposit (amount > 0 = pay in, < 0 = give back). */
    void collateral(JsonObject u, double amount) {
        if (Math.abs(amount) < 0.005) return;
        addTo(u, "deposit", amount);
        money(u, -amount, amount > 0 ? "保证金" : "保证金退还", amount > 0 ? "挂票保证金" : "退还挂票保证金");
    }

    JsonObject ownListing(Map<String, String> p) {
        JsonObject g = get("挂票", "ticket_groups", "ticket_group_id", q(p, "ticket_group_id"));
        need(s(g, "uid").equals(q(p, "uid")), "无权操作该挂票");
        return g;
    }

    static boolean usable(JsonObject coupon, double total) {
        return "0".equals(s(coupon, "is_used")) && "0".equals(s(coupon, "is_overdue")) && total >= dbl(s(coupon, "min_consumption_amount"));
    }

    /** The user's paid order tickets for plays still to come that are not listed again. */
    List<JsonObject> transferable(String uid) {
        return rows("orders", "uid", uid, "pay_status", "1").filter(o -> !"3".equals(s(o, "order_status"))).sorted(newest())
                .flatMap(o -> rows("order_tickets", "order_id", s(o, "order_id")))
                .filter(ot -> ms(s(find("plays", "id", s(find("tiers", "id", s(ot, "perform_ticket_id")), "perform_play_id")), "start_time")) > System.currentTimeMillis()
                        && rows("ticket_groups", "order_ticket_id", s(ot, "id")).noneMatch(g -> !"-1".equals(s(g, "ticket_status"))))
                .collect(Collectors.toList());
    }

    /** Cart rows (or the one-step row) being checked out. */
    List<JsonObject> checkout(String uid, boolean oneStep) {
        List<JsonObject> items;
        if (oneStep) {
            items = rows("one_step", "uid", uid).collect(Collectors.toList());
        } else {
            List<String> keys = Arrays.asList(s(find("pay_keys", "uid", uid), "group_key").split("#@#"));
            items = rows("cart", "uid", uid).filter(c -> keys.contains(s(c, "group_key"))).collect(Collectors.toList());
        }
        need(!items.isEmpty(), "请选择要购买的票");
        for (JsonObject c : items) need(find("ticket_groups", "group_key", s(c, "group_key")) != null, "该票已下架");
        return items;
    }

    double total(List<JsonObject> items) {
        return items.stream().mapToDouble(c -> num(s(c, "aim_num"), 0) * dbl(s(find("ticket_groups", "group_key", s(c, "group_key")), "sell_price"))).sum();
    }

    Map<String, List<JsonObject>> bySeller(List<JsonObject> items) {
        return items.stream().collect(Collectors.groupingBy(c -> s(find("ticket_groups", "group_key", s(c, "group_key")), "uid"), LinkedHashMap::new, Collectors.toList()));
    }

    /** Cart-style groups by seller and play: performInfo (of the group's play) and the ticket rows. */
    List<JsonObject> groups(List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : bySeller(items).entrySet()) for (List<JsonObject> rows : e.getValue().stream().collect(Collectors.groupingBy(c ->
                s(find("tiers", "id", s(find("ticket_groups", "group_key", s(c, "group_key")), "perform_ticket_id")), "perform_play_id"), LinkedHashMap::new, Collectors.toList())).values()) {
            List<JsonObject> tickets = rows.stream().map(c -> {
                JsonObject g = listing(find("ticket_groups", "group_key", s(c, "group_key")));
                return put(pick(g, "sell_price", "perform_ticket_price", "perform_id", "perform_play_id", "perform_ticket_id", "perform_area_id",
                        "is_connecting_seat", "use_row_num", "group_key"), "id", s(c, "id"), "uid", s(c, "uid"), "aim_id", s(g, "ticket_group_id"),
                        "aim_num", s(c, "aim_num"), "cart_type", "1", "ticket_business_uid", e.getKey(), "group_sign", s(g, "group_key"),
                        "current_pay_time", "", "last_update_time", s(c, "add_time"));
            }).collect(Collectors.toList());
            JsonObject info = ticketInfo(s(find("ticket_groups", "group_key", s(rows.get(0), "group_key")), "perform_ticket_id"));
            out.add(o("can_site", "1", "performInfo", put(info, "ticket_business_uid", e.getKey(), "seller_name", nick(e.getKey())), "ticket", tickets));
        }
        return out;
    }

    Payable payable(String uid, String id, String type) {
        switch (type) {
            case "1": {
                JsonObject g = find("order_groups", "id", id, "uid", uid);
                need(g != null, "订单不存在");
                List<JsonObject> rows = rows("orders", "order_group_id", id).collect(Collectors.toList());
                return new Payable(rows, rows.stream().mapToDouble(r -> dbl(s(r, "order_amount"))).sum(), s(g, "order_sn"), "购票订单", s(g, "add_time"));
            }
            case "2": {
                JsonObject r = find("activity_orders", "activity_order_id", id, "uid", uid);
                need(r != null, "订单不存在");
                return new Payable(List.of(r), dbl(s(r, "order_amount")), s(r, "order_sn"), s(find("activities", "activity_id", s(r, "activity_id")), "goods_name"), s(r, "add_time"));
            }
            case "3": {
                JsonObject r = find("recharges", "id", id, "uid", uid);
                need(r != null, "订单不存在");
                return new Payable(List.of(r), dbl(s(r, "amount")), s(r, "order_sn"), "账户充值", s(r, "add_time"));
            }
            default:
                throw new Fail("订单类型错误");
        }
    }

    JsonObject activityOrder(JsonObject x) {
        JsonObject a = activity(find("activities", "activity_id", s(x, "activity_id")), ""), item = null;
        for (var e : a.getAsJsonArray("childProject")) if (s(e.getAsJsonObject(), "item_id").equals(s(x, "item_id"))) item = e.getAsJsonObject();
        boolean paid = "1".equals(s(x, "pay_status")), cancelled = "1".equals(s(x, "order_status"));
        return put(x.deepCopy(), "nickname", nick(s(x, "uid")), "goods_name", s(a, "goods_name") + "（" + s(item, "goods_name") + "）",
                "add_time_temp", fmt(s(x, "add_time"), "yyyy-MM-dd HH:mm"), "pay_status_explain", paid ? "已付款" : "未付款",
                "order_status_explain", cancelled ? "已取消" : "正常", "subject", s(a, "goods_name"), "body", s(item, "description"),
                "item", put(a, "price", s(item, "price")), "country_name", "中国");
    }
}
