// Stand-in for the SDK server and the proxy host's server, for tests and the example.
// A small JDK HttpServer on 127.0.0.1; every answer is computed from the request
// signs are checked, users, tokens, age bands, roles and orders live in memory. Phone login of a known
// phone needs the code and the account's own password (a wrong one is refused), so the password that
// the SDK saves in its login history logs in again.
package com.quamenix.standin;

import com.quamenix.game.sdk.util.SdkUrl;
import com.sboran.game.common.code.impl.MD5Decode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Answers test HTTP requests on a local JDK HttpServer. handle merges the query and the form body
 * into one map and keeps it per path for lastParams. It then sends back one of three things: fixed
 * download bytes, a small HTML page, or answer()'s JSON with status 1 or 0. Unknown paths get 404,
 * and thrown errors get 500. Users, tokens, phone codes, age bands, roles and orders live only in
 * memory. All of that state is read and changed under the instance lock.
 */
public class StandInServer {
    private static final String AUTH_KEY = "AUTH_KEY_PLACEHOLDER", PAY_KEY = "YOUR_PAY_SIGN_KEY";
    private static final int DOWNLOAD_SIZE = 64 * 1024;

    private static final class User {
        final String uid, name, password;
        User(String uid, String name, String password) { this.uid = uid; this.name = name; this.password = password; }
    }

    private HttpServer server;
    private final Map<String, String[]> games = new HashMap<>();          // appid -> {appkey, gameName}
    private final Map<String, User> users = new HashMap<>(), byUid = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> ages = new HashMap<>();
    private final Map<String, Map<String, String>> last = new HashMap<>();
    private final List<Map<String, String>> roles = new ArrayList<>(), orders = new ArrayList<>(), proxyOrders = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private String[] newVersion;                                           // name, url, strong, remark
    private String splashP = "", splashH = "", bulletinUrl = "";
    private int payMode = 1, proxyPayType = 1, nextUid = 10001, nextOrder = 1;

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static StandInServer start(int port) {
        StandInServer s = new StandInServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public void stop() { server.stop(0); }
    public int getPort() { return server.getAddress().getPort(); }
    public String getBaseUrl() { return "http://127.0.0.1:" + getPort(); }

    // ---- configuration ----
    public synchronized void addGame(String appid, String appkey, String gameName) { games.put(appid, new String[]{appkey, gameName}); }
    public void setNewVersion(String versionName) { setNewVersion(versionName, null); }
    public void setNewVersion(String versionName, String url) { setNewVersion(versionName, url, false, "修复已知问题"); }
    /** versionName null = no new version. url null = a download on this server. */
    public synchronized void setNewVersion(String versionName, String url, boolean strongUpdate, String remark) {
        newVersion = versionName == null ? null : new String[]{versionName,
                url != null ? url : getBaseUrl() + "/download/game-" + versionName + ".apk", strongUpdate ? "2" : "1", remark};
    }
    public synchronized void setSplash(String portraitUrl, String landscapeUrl) { splashP = nz(portraitUrl); splashH = nz(landscapeUrl); }
    public synchronized void setBulletinUrl(String url) { bulletinUrl = nz(url); }
    public synchronized void setPayMode(int mode) { payMode = mode; }
    public synchronized void setProxyPayType(int type) { proxyPayType = type; }
    /** Adds an account (as if registered by name); returns its uid. */
    public synchronized String addUser(String name, String password) { return newUser(name, password).uid; }

    // ---- read-back ----
    public synchronized Map<String, String> lastParams(String path) { Map<String, String> m = last.get(path); return m == null ? null : new LinkedHashMap<>(m); }
    public synchronized String phoneCode(String phone) { return codes.get(phone); }
    public synchronized List<Map<String, String>> roles() { return copy(roles); }
    public synchronized List<Map<String, String>> orders() { return copy(orders); }
    public synchronized List<Map<String, String>> proxyOrders() { return copy(proxyOrders); }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            synchronized (this) {
                last.put(path, p);
                if (path.startsWith("/download/")) {
                    // Every /download/ path returns the same 64 KB of filler bytes, whatever file
                    // name the path carries. The package_size sent by /init is computed from this
                    // same size.
                    body = new byte[DOWNLOAD_SIZE];
                    for (int i = 0; i < body.length; i++) body[i] = (byte) i;
                    type = "application/vnd.android.package-archive";
                } else if (path.equals("/pay/page")) {
                    body = payPage(p).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else if (path.startsWith("/page/")) {
                    body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h3>" + esc(path.substring(6))
                            + "</h3><p>stand-in page</p></body></html>").getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else {
                    JSONObject a = answer(path, p);
                    if (a == null) { code = 404; a = fail("not found: " + path); }
                    body = a.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            code = 500;
            body = ("{\"status\":0,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws JSONException {
        // Both /proxy paths are answered before the appid and sign checks below, so they need
        // neither.
        if (path.equals("/proxy/auth_login")) {
            String token = nz(p.get("yh_token"));
            User u = tokens.get(token);
            if (u == null) return fail("登录验证失败：token无效");
            return ok("验证成功").put("data", new JSONObject().put("user_id", u.uid).put("token", token).put("username", u.name));
        }
        if (path.equals("/proxy/order")) {
            if (!byUid.containsKey(nz(p.get("uid")))) return fail("用户不存在");
            String id = "PX" + System.currentTimeMillis() + nextOrder++;
            Map<String, String> o = new LinkedHashMap<>(p);
            o.put("orderId", id);
            proxyOrders.add(o);
            return ok("下单成功").put("data", new JSONObject().put("orderId", id).put("payType", proxyPayType));
        }
        String[] game = games.get(nz(p.get("appid")));
        if (game == null) return fail("appid错误");
        String sign = nz(p.get("sign"));
        // /game/init also accepts a sign made with the pay key, or a common sign whose sign field
        // holds that pay sign. Every other path accepts only the common sign.
        if (!sign.equals(sign(p, game[0], null)) && !(path.equals("/game/init") && payOk(p, game[0], sign))) return fail("签名错误");
        String uid = nz(p.get("uid"));
        User me = tokens.get(nz(p.get("userToken")));
        if (me != null && !uid.isEmpty() && !uid.equals(me.uid)) me = null;
        // Age bands are keyed by uid when userToken belongs to the caller. Otherwise the key is
        // built from the raw token and uid, so such calls only see bands stored under that same
        // pair.
        String ageKey = me != null ? me.uid : "t:" + p.get("userToken") + "/" + uid;
        switch (path) {
            case "/init": {
                JSONObject o = ok("初始化成功").put("loginMode", "yxchannelmain".equals(p.get("channelCode")) ? 1 : 2)
                        .put("floatingMode", 1).put("splash_p", splashP).put("splash_h", splashH).put("bulletinUrl", bulletinUrl)
                        .put("userClauseUrl", getBaseUrl() + "/page/user_clause").put("forgotPwdUrl", getBaseUrl() + "/page/forgot_pwd")
                        .put("sdkTitle", game[1]).put("loginFbTips", "登录遇到问题请联系客服（测试服务）");
                if (newVersion != null && compareVersions(newVersion[0], p.get("sdkVersion")) > 0) {
                    o.put("newSdkVersion", new JSONObject().put("url", newVersion[1]).put("is_strong_update", newVersion[2])
                            .put("package_size", (DOWNLOAD_SIZE / 1024) + "KB").put("remark", newVersion[3]).put("version_name", newVersion[0]));
                }
                return o;
            }
            case "/login": {
                User u = users.get(nz(p.get("userName")));
                if (u == null) return fail("用户不存在");
                if (!u.password.equals(decode(p.get("userTemp")))) return fail("密码错误");
                return login(u, game, "登录成功");
            }
            case "/register/user_name": {
                String name = nz(p.get("userName")), pw = decode(p.get("userTemp"));
                if (!name.matches("[A-Za-z0-9]{6,20}")) return fail("用户名须为6-20位字母或数字");
                if (users.containsKey(name)) return fail("用户名已存在");
                if (pw.isEmpty()) return fail("密码格式错误");
                return login(newUser(name, pw), game, "注册成功");
            }
            case "/register/get_phone": {
                String phone = nz(p.get("phone"));
                if (!phone.matches("1\\d{10}")) return fail("手机号格式错误");
                // The code is only stored in memory, where phoneCode() can read it back. Nothing
                // is sent to the phone, though the answer says the code was sent.
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return ok("验证码已发送");
            }
            case "/register/auth_phone": {
                String phone = nz(p.get("phone")), code = codes.get(phone);
                if (code == null || !code.equals(p.get("phoneCode"))) return fail("验证码错误");
                User u = users.get(phone);
                String pw = decode(p.get("userTemp"));
                if (u == null) {                                   // new phone: register with the typed password
                    if (pw.isEmpty()) return fail("密码格式错误");
                    u = newUser(phone, pw);
                } else if (!u.password.equals(pw)) {               // known phone: the typed password must match
                    return fail("密码错误");
                }
                codes.remove(phone);
                return login(u, game, "登录成功");
            }
            case "/user/bind_identify": {
                if (nz(p.get("realName")).trim().isEmpty()) return fail("请输入真实姓名");
                int band = band(nz(p.get("identify")).trim().toUpperCase());
                if (band < 0) return fail("身份证号码格式错误");
                ages.put(ageKey, band);
                return ok("认证成功");
            }
            case "/user/report_age": {
                int t;
                try { t = Integer.parseInt(nz(p.get("type")).trim()); } catch (NumberFormatException e) { t = -1; }
                if (t < 0 || t > 4) return fail("type错误");
                ages.put(ageKey, t);
                return ok("上报成功");
            }
            case "/user/check_age":
                return ok("查询成功").put("ageType", ages.getOrDefault(ageKey, 0));
            case "/role/report": {
                Map<String, String> role = new LinkedHashMap<>(p);
                role.remove("sign");
                roles.add(role);
                return ok("上报成功");
            }
            case "/game/init": {
                // own accounts need their token; a channel's account signed in with the channel
                boolean own = "boRan".equals(p.get("payWayCode"));
                if (own && me == null) return fail("登录已失效，请重新登录");
                String money = nz(p.get("money"));
                double m;
                try { m = Double.parseDouble(money); } catch (NumberFormatException e) { m = 0; }
                // The negated comparison also refuses NaN. Unparsable money counts as 0 and is
                // accepted.
                if (!(m >= 0)) return fail("金额错误");
                String orderNum = "SO" + System.currentTimeMillis() + nextOrder++;
                Map<String, String> o = new LinkedHashMap<>(p);
                o.remove("sign");
                o.remove("userToken");
                o.put("orderNum", orderNum);
                o.put("orderMoney", money);
                o.put("state", "unpaid");
                orders.add(o);
                // Only boRan orders use the configured payMode. Every other payWayCode gets
                // payMode 2.
                return ok("下单成功").put("payMode", own ? payMode : 2)
                        .put("orderInfo", new JSONObject().put("orderNum", orderNum).put("orderMoney", money));
            }
            default:
                return null;
        }
    }

    private JSONObject login(User u, String[] game, String msg) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        JSONArray items = new JSONArray();
        for (String[] it : new String[][]{{"礼包", "gift"}, {"客服", "service"}, {"账号", "account"}}) {
            items.put(new JSONObject().put("title", it[0]).put("url", getBaseUrl() + "/page/" + it[1]));
        }
        return ok(msg).put("uid", u.uid).put("userName", u.name).put("token", token)
                .put("gameName", game[1]).put("floatingItems", items);
    }

    private User newUser(String name, String password) {
        User u = new User(String.valueOf(nextUid++), name, password);
        users.put(name, u);
        byUid.put(u.uid, u);
        return u;
    }

    /** The pay sign (money, serverId, roleId with the pay key), alone or inside the common sign. */
    private static boolean payOk(Map<String, String> p, String appkey, String sign) {
        Map<String, String> m = new HashMap<>();
        m.put("money", p.get("money"));
        m.put("serverId", p.get("serverId"));
        m.put("roleId", p.get("roleId"));
        String paySign = sign(m, PAY_KEY, null);
        return sign.equals(paySign) || sign.equals(sign(p, appkey, paySign));
    }

    /** The SDK's sign (SdkUrl.getSign) over the request without its sign field. */
    static String sign(Map<String, String> p, String key, String replaceSign) {
        TreeMap<String, String> m = new TreeMap<>(p);
        m.remove("sign");
        if (replaceSign != null) m.put("sign", replaceSign);
        return SdkUrl.getSign(m, key);
    }

    /** Age band from an 18-char ID (17 digits + digit/X, valid birth date): &lt;8 1, 8-15 2, 16-17 3, 18+ 4; -1 when invalid. */
    private static int band(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return -1;
        LocalDate birth;
        try { birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE); } catch (Exception e) { return -1; }
        if (birth.isAfter(LocalDate.now())) return -1;
        int age = Period.between(birth, LocalDate.now()).getYears();
        return age < 8 ? 1 : age < 16 ? 2 : age < 18 ? 3 : 4;
    }

    /** "v1.0.1" vs "v1.0.0" -> positive. */
    static int compareVersions(String a, String b) {
        // Non-digit, non-dot characters are removed first, and a missing or bad part counts as 0.
        // For example, v1.0.1 against 1.0 compares 1,0,1 with 1,0,0 and returns a positive value.
        String[] x = nz(a).replaceAll("[^0-9.]", "").split("\\."), y = nz(b).replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(num(x, i), num(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static long num(String[] parts, int i) {
        try { return i < parts.length ? Long.parseLong(parts[i]) : 0; } catch (NumberFormatException e) { return 0; }
    }

    private String payPage(Map<String, String> p) {
        String money = p.containsKey("money") ? p.get("money") : nz(p.get("KEY_MONEY"));
        for (Map<String, String> o : orders) if (o.get("orderNum").equals(p.get("orderNum"))) money = o.get("orderMoney");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                + "<h3>支付金额：<span id=\"money\">" + esc(money) + "</span> 元</h3>"
                + "<button id=\"pay\" onclick=\"document.getElementById('tip').innerText='测试服务：未支付'\">确认支付</button>"
                + "<button id=\"cancel\" onclick=\"window.QuameNixPay.payCancel()\">取消支付</button>"
                + "<p id=\"tip\"></p></body></html>";
    }

    private static String decode(String userTemp) {
        if (userTemp == null || userTemp.isEmpty()) return "";
        try {
            return nz(new MD5Decode().authcodeDecode(userTemp, AUTH_KEY));
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static JSONObject ok(String msg) throws JSONException { return new JSONObject().put("status", 1).put("msg", msg); }
    private static JSONObject fail(String msg) throws JSONException { return new JSONObject().put("status", 0).put("msg", msg); }
    private static String nz(String s) { return s == null ? "" : s; }
    private static String esc(String s) { return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    private static List<Map<String, String>> copy(List<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : list) out.add(new LinkedHashMap<>(m));
        return out;
    }
}
