// Backend stand-in (not the real backend): accounts: User, Account (wallet), Address, and
// Other/sendVerify (prints the code instead of sending an SMS), Other/Feedback, Other/uploadPic.
package backend;

import cn.calvavo.utils.HexUtils;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

class Account extends Store {

    static final String[] OPENIDS = {"qq_openid", "wx_openid", "wb_openid"};

    Account(BackendServer srv) {
        super(srv);
        on("Other/sendVerify", p -> {
            need(q(p, "mobile").matches("1\\d{10}"), "手机号格式错误");
            System.out.println("[sms] " + q(p, "mobile") + " " + BackendServer.newCode(q(p, "mobile")));
            return msg("验证码发送成功");
        });
        on("User/register", p -> {
            String mobile = q(p, "mobile");
            need(mobile.matches("1\\d{10}"), "手机号格式错误");
            need(find("users", "mobile", mobile) == null, "该手机号已注册");
            password(p, "password");
            checkOpenids(p, null);
            code(mobile, p);
            JsonObject u = insert("users", "uid", o("nickname", "用户" + mobile.substring(7), "mobile", mobile, "password", q(p, "password"),
                    "payment_code", "", "head_pic_id", "", "head_pic", "", "sex", "0", "birthday", "", "qq", "", "email", "", "sign", "", "type", "0",
                    "status", "1", "seller_type", "0", "invitation_from_uid", "0", "local_city_id", "", "rank_points", "0", "pay_points", "0",
                    "balance", "0.00", "freeze", "0.00", "deposit", "0.00", "truth_score", "5.0", "attitude_score", "5.0", "timeliness_score", "5.0",
                    "synthesize_score", "5.0", "score", "5.0", "reg_time", now(), "interests", "", "qq_openid", "", "wx_openid", "", "wb_openid", ""));
            u.addProperty("invitation_code", String.format("INV%03d", num(s(u, "uid"), 0)));
            for (String k : OPENIDS) if (!q(p, k).isEmpty()) u.addProperty(k, q(p, k));
            return msg("注册成功");
        });
        on("User/Login", p -> {
            JsonObject u = find("users", "mobile", q(p, "mobile"));
            need(u != null, "该手机号未注册");
            need(s(u, "password").equals(q(p, "password")), "密码错误");
            checkOpenids(p, u);
            for (String k : OPENIDS) if (!q(p, k).isEmpty()) u.addProperty(k, q(p, k));
            return login(u);
        });
        on("User/thirdPartyLogin", p -> {
            String key = null;
            for (String k : OPENIDS) if (!q(p, k).isEmpty()) key = k;
            need(key != null, "参数错误");
            JsonObject u = find("users", key, q(p, key));
            return u == null ? ok(null) : login(u);
        });
        on("User/getUserInfo", p -> ok(out(user(q(p, "uid")))));
        on("User/changePassword", p -> {
            JsonObject u = user(q(p, "uid"));
            need(s(u, "password").equals(q(p, "old")), "原密码错误");
            password(p, "password");
            u.addProperty("password", q(p, "password"));
            return msg("修改密码成功");
        });
        on("User/resetPasswordByMobile", p -> {
            JsonObject u = find("users", "mobile", q(p, "mobile"));
            need(u != null, "该手机号未注册");
            password(p, "new_password");
            code(q(p, "mobile"), p);
            u.addProperty("password", q(p, "new_password"));
            return msg("修改密码成功");
        });
        on("User/updateBindingMobile", p -> {
            JsonObject u = user(q(p, "uid"));
            String mobile = q(p, "newMobile");
            need(mobile.matches("1\\d{10}"), "手机号格式错误");
            JsonObject other = find("users", "mobile", mobile);
            need(other == null || other == u, "该手机号已被其他账号绑定");
            code(mobile, p);
            u.addProperty("mobile", mobile);
            return msg("绑定手机号成功");
        });
        on("User/updateHeadPic", p -> {
            JsonObject u = user(q(p, "uid")), pic = get("图片", "pictures", "id", q(p, "head_pic_id"));
            put(u, "head_pic_id", s(pic, "id"), "head_pic", s(pic, "path"));
            return msg("修改头像成功");
        });
        on("User/getCityId", p -> {
            String name = q(p, "city_name").replaceAll("市$", "");
            return ok(t("regions").stream().filter(r -> !name.isEmpty() && s(r, "region_name").replaceAll("市$", "").equals(name))
                    .max(Comparator.comparing(r -> s(r, "region_type"))).map(r -> s(r, "region_id")).orElse(""));
        });

        on("Other/Feedback", p -> {
            need(!q(p, "contents").isEmpty(), "请输入反馈内容");
            insert("feedback", "id", o("uid", q(p, "uid"), "mobile", q(p, "mobile"), "contents", q(p, "contents"), "add_time", now()));
            return msg("提交成功，感谢您的反馈");
        });
        on("Other/uploadPic", p -> {
            need(!q(p, "_file_data").isEmpty(), "请选择要上传的图片");
            byte[] data = Base64.getDecoder().decode(q(p, "_file_data"));
            String name = q(p, "_file_name"), ext = name.matches(".*\\.[A-Za-z]{3,4}") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "jpg";
            JsonObject pic = insert("pictures", "id", o("name", name, "type", "image/" + ("jpg".equals(ext) ? "jpeg" : ext), "ext", ext, "size", data.length, "md5", digest("MD5", data),
                    "sha1", digest("SHA-1", data), "create_time", now(), "status", "1", "savepath", "Uploads/", "key", ""));
            String file = s(pic, "id") + "." + ext;
            srv.files.put(file, data);
            put(pic, "savename", file, "path", "Uploads/" + file, "url", "Uploads/" + file);
            return put(msg("上传成功"), "results", pic);
        });

        on("Account/getBalanceInfo", p -> {
            JsonObject u = user(q(p, "uid"));
            double money = dbl(s(u, "balance")), frozen = dbl(s(u, "freeze")), deposit = dbl(s(u, "deposit"));
            return ok(o("allmoney", money(money + frozen + deposit), "user_money", money(money), "frozen_money", money(frozen), "deposit_money", money(deposit)));
        });
        on("Account/getUserIncomeExpensesList", p -> page(p, rows("money_log", "uid", q(p, "uid"))
                .filter(r -> q(p, "type").isEmpty() || s(r, "change_status").equals(q(p, "type")))
                .sorted(Comparator.comparing((JsonObject r) -> s(r, "change_time")).thenComparing(r -> num(s(r, "id"), 0)).reversed())
                .collect(Collectors.toList()), r -> put(r.deepCopy(), "change_status_name", s(r, "change_type_name"), "change_type", s(r, "change_status"),
                "change_time", fmt(s(r, "change_time"), "yyyy-MM-dd HH:mm"), "rank_points", "0", "pay_points", "0", "extend", "")));
        on("Account/getCardType", p -> ok(t("card_types")));
        on("Account/subWithdrawDeposit", p -> {
            JsonObject u = user(q(p, "uid")), card = find("card_types", "id", q(p, "wd_card_type"));
            double amount = dbl(q(p, "amount"));
            need(card != null, "请选择提现方式");
            need(!q(p, "wd_account").isEmpty(), "请填写提现账户");
            need(amount > 0, "请输入提现金额");
            need(!s(u, "payment_code").isEmpty(), "请先设置支付密码");
            need(s(u, "payment_code").equals(q(p, "payment_code")), "支付密码错误");
            need(amount <= dbl(s(u, "balance")), "余额不足");
            addTo(u, "freeze", amount);
            money(u, -amount, "提现", "提现到" + s(card, "name") + " " + q(p, "wd_account"));
            insert("withdrawals", "id", o("uid", s(u, "uid"), "wd_card_type", s(card, "id"), "wd_account", q(p, "wd_account"), "amount", money(amount),
                    "status", "0", "add_time", now()));
            return msg("提现申请成功");
        });
        on("Account/setPayPassword", p -> {
            JsonObject u = find("users", "mobile", q(p, "mobile"));
            need(u != null, "该手机号未注册");
            need(q(p, "payment_code").matches("\\d{6}"), "支付密码须为6位数字");
            need(q(p, "payment_code").equals(q(p, "repayment_code")), "两次输入的支付密码不一致");
            code(q(p, "mobile"), p);
            u.addProperty("payment_code", q(p, "payment_code"));
            return msg("设置支付密码成功");
        });
        on("Account/recharge", p -> {
            JsonObject u = user(q(p, "uid"));
            need(dbl(q(p, "amount")) > 0, "请输入充值金额");
            JsonObject r = insert("recharges", "id", o("uid", s(u, "uid"), "amount", money(dbl(q(p, "amount"))), "pay_status", "0", "pay_code", "",
                    "pay_time", "", "order_status", "0", "add_time", now()));
            r.addProperty("order_sn", Trade.sn("R", s(r, "id")));
            return put(msg("下单成功"), "results", s(r, "id"));
        });

        on("Address/getUserAddressList", p -> ok(rows("addresses", "uid", q(p, "uid"))
                .sorted(Comparator.comparing((JsonObject a) -> !"1".equals(s(a, "is_default"))).thenComparing(a -> num(s(a, "id"), 0)))
                .map(this::address).collect(Collectors.toList())));
        on("Address/addUserAddress", p -> {
            String uid = s(user(q(p, "uid")), "uid");
            need(!q(p, "consignee").isEmpty(), "请填写收货人");
            need(!q(p, "mobile").isEmpty(), "请填写手机号");
            need(find("regions", "region_id", q(p, "province"), "parent_id", "0") != null, "请选择省份");
            need(find("regions", "region_id", q(p, "city"), "parent_id", q(p, "province")) != null, "请选择城市");
            need(!q(p, "address").isEmpty(), "请填写详细地址");
            JsonObject a = q(p, "address_id").isEmpty() ? null : get("地址", "addresses", "id", q(p, "address_id"));
            need(a == null || s(a, "uid").equals(uid), "无权修改该地址");
            boolean first = find("addresses", "uid", uid) == null, makeDefault = first || "1".equals(q(p, "is_default"));
            if (makeDefault) rows("addresses", "uid", uid).forEach(x -> x.addProperty("is_default", "0"));
            if (a == null) a = insert("addresses", "id", o("uid", uid, "is_default", "0"));
            put(a, "consignee", q(p, "consignee"), "mobile", q(p, "mobile"), "province", q(p, "province"), "city", q(p, "city"), "area", q(p, "area"),
                    "address", q(p, "address"));
            if (makeDefault || "0".equals(q(p, "is_default"))) a.addProperty("is_default", makeDefault ? "1" : "0");
            return msg(q(p, "address_id").isEmpty() ? "添加地址成功" : "修改地址成功");
        });
    }

    JsonObject login(JsonObject u) {
        put(u, "session_id", UUID.randomUUID().toString().replace("-", ""), "last_login_time", now(), "last_login_ip", "127.0.0.1");
        return ok(out(u));
    }

    /** The user as the app may see it: no password, payment_code only says whether one is set. */
    static JsonObject out(JsonObject u) {
        JsonObject r = u.deepCopy();
        r.remove("password");
        r.remove("interests");
        return put(r, "payment_code", s(u, "payment_code").isEmpty() ? "" : "1",
                "sex_path", "1".equals(s(u, "sex")) ? "男" : "2".equals(s(u, "sex")) ? "女" : "保密", "reg_ip", "127.0.0.1");
    }

    static void password(Map<String, String> p, String key) {
        need(!q(p, key).isEmpty(), "密码不能为空");
        need(q(p, key).equals(q(p, "repassword")), "两次输入的密码不一致");
    }

    static void code(String mobile, Map<String, String> p) {
        need(BackendServer.useCode(mobile, q(p, "verify")), "验证码错误");
    }

    void checkOpenids(Map<String, String> p, JsonObject self) {
        for (String k : OPENIDS) {
            JsonObject other = q(p, k).isEmpty() ? null : find("users", k, q(p, k));
            need(other == null || other == self, "该第三方账号已绑定其他用户");
        }
    }

    static String digest(String algorithm, byte[] data) {
        try {
            return HexUtils.bytesToHex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
