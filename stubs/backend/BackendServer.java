// Backend stand-in (not the real backend): a small HTTP server on 127.0.0.1 that answers the app's
// actions from an in-memory store seeded from /backend/seed.json, serves the placeholder images and
// uploaded pictures, the encrypted envelope at /Api/ and the WeChat OAuth stand-in.
package backend;

import cn.calvavo.security.DESCoder;
import cn.calvavo.security.MD5;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    final Map<String, List<JsonObject>> db = new HashMap<>();
    final Map<String, Function<Map<String, String>, JsonObject>> actions = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    JsonObject config;
    private HttpServer http;
    private ExecutorService pool;
    private int port;

    public static synchronized BackendServer start(int port) {
        BackendServer s = new BackendServer();
        s.reset();
        new Catalog(s);
        new Trade(s);
        new Account(s);
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (Exception e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        s.port = s.http.getAddress().getPort();
        return s;
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in listening on " + s.baseUrl());
        Thread.currentThread().join();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/Api/";
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Code sent to that mobile by Other/sendVerify (null if none is pending). */
    public static String verifyCode(String mobile) {
        return CODES.get(mobile);
    }

    static String newCode(String mobile) {
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        CODES.put(mobile, code);
        return code;
    }

    /** Checks and uses up the code sent to the mobile. */
    static boolean useCode(String mobile, String code) {
        return !code.isEmpty() && CODES.remove(mobile, code);
    }

    /** Reloads the seed: a fresh store. */
    public synchronized void reset() {
        JsonObject seed;
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /backend/seed.json", e);
        }
        seed = dates(seed).getAsJsonObject();
        db.clear();
        files.clear();
        config = seed.getAsJsonObject("config");
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement r : e.getValue().getAsJsonArray()) rows.add(r.getAsJsonObject());
            db.put(e.getKey(), rows);
        }
        // price tiers: one per price of the perform, for every play (tier id = play id + tier number)
        List<JsonObject> tiers = new ArrayList<>();
        for (JsonObject pl : db.get("plays")) {
            JsonObject p = db.get("performs").stream().filter(x -> Store.s(x, "id").equals(Store.s(pl, "perform_id"))).findFirst().get();
            String[] prices = Store.s(p, "prices").split(",");
            for (int i = 0; i < prices.length; i++) {
                tiers.add(Store.o("id", Store.s(pl, "id") + (i + 1), "perform_id", Store.s(p, "id"), "perform_play_id", Store.s(pl, "id"),
                        "perform_ticket_name", prices[i] + "元", "perform_ticket_price", Store.money(Store.dbl(prices[i])),
                        "sort", i + 1, "first", i == 0 ? "1" : "0"));
            }
        }
        db.put("tiers", tiers);
    }

    /** "@N" = today + N days, "@N HH:mm" = that day at that time. */
    private static JsonElement dates(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject r = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) r.add(x.getKey(), dates(x.getValue()));
            return r;
        }
        if (e.isJsonArray()) {
            JsonArray r = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) r.add(dates(x));
            return r;
        }
        String v = e.isJsonPrimitive() ? e.getAsString() : "";
        if (!v.matches("@-?\\d+( \\d\\d:\\d\\d)?")) return e;
        String[] parts = v.substring(1).split(" ");
        String day = LocalDate.now().plusDays(Integer.parseInt(parts[0])).toString();
        return new JsonPrimitive(parts.length == 1 ? day : day + " " + parts[1] + ":00");
    }

    /** Runs an action in-process and returns the JSON answer. */
    public synchronized String call(String action, Map<String, String> params) {
        Map<String, String> p = new HashMap<>();
        if (params != null) params.forEach((k, v) -> {
            if (k != null && v != null) p.put(k, v);
        });
        Function<Map<String, String>, JsonObject> fn = actions.get(action);
        JsonObject res;
        try {
            res = fn == null ? Store.o("errcode", "1", "errmsg", "未知接口: " + action) : fn.apply(p);
        } catch (Store.Fail f) {
            res = Store.o("errcode", "1", "errmsg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = Store.o("errcode", "500", "errmsg", "服务器错误: " + e);
        }
        return urls(res).toString();
    }

    /** A copy in which every "Uploads/..." string is the server's absolute URL. */
    private JsonElement urls(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject r = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) r.add(x.getKey(), urls(x.getValue()));
            return r;
        }
        if (e.isJsonArray()) {
            JsonArray r = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) r.add(urls(x));
            return r;
        }
        return e.isJsonPrimitive() && e.getAsString().startsWith("Uploads/") ? new JsonPrimitive(rootUrl() + e.getAsString()) : e;
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (path.startsWith("/Uploads/")) {
                byte[] data = file(path.substring("/Uploads/".length()));
                String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
                send(ex, data == null ? 404 : 200, data == null ? "text/plain" : "png".equals(ext) ? "image/png" : "gif".equals(ext) ? "image/gif" : "image/jpeg",
                        data == null ? "not found".getBytes() : data);
            } else if (path.equals("/sns/oauth2/access_token")) {
                params.putAll(form(new String(body, StandardCharsets.UTF_8)));
                // Only the code is checked here: appid, secret and grant_type are ignored, and any
                // code other than blank or "null" succeeds with the one openid from config and an
                // empty unionid. WeChat's own endpoint also rejects a wrong appid or secret with
                // an error, and gives each user their own openid.
                String code = params.getOrDefault("code", "").trim();
                JsonObject r = new JsonObject();
                if (code.isEmpty() || code.equals("null")) {
                    r.addProperty("errcode", 40029);
                    r.addProperty("errmsg", "invalid code");
                } else {
                    Store.put(r, "access_token", "ACCESS_" + Store.stamp(), "expires_in", "7200", "refresh_token", "REFRESH_" + Store.stamp(),
                            "openid", Store.s(config, "wx_openid"), "scope", "snsapi_userinfo", "unionid", "");
                }
                json(ex, r.toString());
            } else if (path.equals("/Api/") || path.equals("/Api")) {
                json(ex, envelope(new String(body, StandardCharsets.UTF_8)));
            } else if (path.startsWith("/Api/")) {
                if (type.startsWith("multipart/form-data")) multipart(body, type, params);
                else params.putAll(form(new String(body, StandardCharsets.UTF_8)));
                json(ex, call(path.substring("/Api/".length()), params));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized byte[] file(String name) throws Exception {
        if (name.matches("img/\\w+\\.png")) {
            try (InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name)) {
                return in == null ? null : in.readAllBytes();
            }
        }
        return files.get(name);
    }

    private static void json(HttpExchange ex, String text) throws Exception {
        send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** Lenient form parsing: "a=1&b=2&", pieces without "=" give "". */
    static Map<String, String> form(String text) {
        Map<String, String> m = new HashMap<>();
        if (text == null) return m;
        for (String piece : text.split("&")) {
            if (piece.isEmpty()) continue;
            int eq = piece.indexOf('=');
            String k = eq < 0 ? piece : piece.substring(0, eq), v = eq < 0 ? "" : piece.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                m.put(k, v);
            }
        }
        return m;
    }

    /** Text parts become params; the (last) file part goes in as _file_name / _file_data (Base64). */
    private static void multipart(byte[] body, String type, Map<String, String> params) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head), data = part.substring(head + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers), name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                params.put("_file_name", file.group(1));
                params.put("_file_data", Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.ISO_8859_1)));
            } else if (name.find()) {
                params.put(name.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static boolean notBlank(String v) {
        return v != null && !v.trim().isEmpty();
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The encrypted envelope: a RequestVo in, a signed ResponseVo out (see NetHelper / ResponseVo). */
    String envelope(String body) {
        String code = "0", message = "", content = "";
        try {
            JsonObject req = JsonParser.parseString(body).getAsJsonObject();
            String command = str(req, "command"), data = str(req, "content"), version = str(req, "versionNum"), token = str(req, "token"),
                    appVersion = str(req, "appVersionNum");
            StringBuilder sign = new StringBuilder("commond=" + command);
            if (notBlank(data)) sign.append("content=" + data);
            if (notBlank(version)) sign.append("versionNum=" + version);
            if (notBlank(token)) sign.append("token=" + token);
            if (notBlank(appVersion)) sign.append("appVersionNum=" + appVersion);
            sign.append("time=" + str(req, "time"));
            if (!MD5.md5(sign.toString(), "YOUR_SIGN_KEY").equals(str(req, "vercode"))) {
                code = "1";
                message = "签名错误";
            } else {
                Map<String, String> params = new HashMap<>();
                JsonElement in = notBlank(data) ? JsonParser.parseString(DESCoder.decrypt(URLDecoder.decode(data, StandardCharsets.UTF_8), "YOUR_DES_KEY")) : null;
                if (in != null && in.isJsonObject()) for (Map.Entry<String, JsonElement> e : in.getAsJsonObject().entrySet()) {
                    if (!e.getValue().isJsonNull()) params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
                content = URLEncoder.encode(DESCoder.encrypt(call(command, params), "YOUR_DES_KEY"), "utf-8");
            }
        } catch (Exception e) {
            code = "1";
            message = "数据解密失败";
        }
        String status = code, time = Store.stamp();
        return Store.o("code", code, "status", status, "message", message, "time", time, "content", content,
                "vercode", MD5.md5(code + status + message + content + time, "YOUR_MD5_KEY")).toString();
    }
}
