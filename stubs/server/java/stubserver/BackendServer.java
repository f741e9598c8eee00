// Stand-in for the app's backend web service (accounts, config, articles, quizzes, VIP, feedback and
// statistics), which can't be had here: answers the app's form posts on loopback from
// data.json beside this class and from users and progress kept in memory. Billing is a stand-in too:
// every user is unpaid and no order is ever made.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    // Paths answered without a known userid and token: the app calls them before it has logged in.
    private static final Set<String> OPEN_PATHS = new HashSet<>(Arrays.asList(
            "/webservice/base/UserReg.ashx", "/webservice/base/AutoLogin.ashx",
            "/webservice/config/appConfig.ashx", "/webservice/base/VersionCheck.ashx"));
    // App config values the app URL-decodes; arrays are sent as URL-encoded JSON text.
    private static final Set<String> ENCODED_CONFIG = new HashSet<>(Arrays.asList(
            "aw_plat_cfg", "kp_plat_cfg", "qp_plat_cfg", "cp_plat_cfg", "share_text", "oaid_cert"));
    private static final int FAIL = 1;
    private static final int FAIL_LOGIN = 2;
    private static final int ALL_DONE = 100;

    private interface Route {
        JsonObject answer(String action, Map<String, String> form, User user);
    }

    private static class User {
        final String userid;
        final String token;
        boolean wxLogin;
        String nickname = "";
        String headurl = "";
        final Map<String, Integer> passedLevels = new HashMap<>();

        User(String userid, String token) {
            this.userid = userid;
            this.token = token;
        }
    }

    private final JsonObject mData;
    private final Map<String, Route> mRoutes = new HashMap<>();
    private final Map<String, User> mUsers = new HashMap<>();
    private final List<String> mFeedbacks = new ArrayList<>();
    private final List<String> mTongji = new ArrayList<>();
    private int mNextUserid = 10001;
    private final HttpServer mServer;
    private final ExecutorService mExecutor;

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("BackendServer listening on http://127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IOException("stubserver/data.json is not on the class path");
            mData = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        mRoutes.put("/webservice/base/UserReg.ashx", (action, form, user) -> register());
        mRoutes.put("/webservice/base/AutoLogin.ashx", (action, form, user) ->
                user == null ? fail(FAIL_LOGIN, "登录失败，请重新登录") : account(user));
        mRoutes.put("/webservice/account/WxLogin.ashx", this::wxLogin);
        mRoutes.put("/webservice/account/UserInfo.ashx", this::userInfo);
        mRoutes.put("/webservice/account/LoginOut.ashx", (action, form, user) -> {
            user.wxLogin = false;
            return ok();
        });
        mRoutes.put("/webservice/account/account.ashx", this::writeOff);
        mRoutes.put("/webservice/config/appConfig.ashx", this::appConfig);
        mRoutes.put("/webservice/config/sceneConfig.ashx", this::sceneConfig);
        mRoutes.put("/webservice/base/VersionCheck.ashx", this::versionCheck);
        mRoutes.put("/webservice/game/tongji.ashx", this::tongji);
        mRoutes.put("/miniapp/com/vip/vip.ashx", this::vip);
        mRoutes.put("/miniapp/com/vip/pay/wx/createOrder.ashx", this::createOrder);
        mRoutes.put("/miniapp/com/feedback.ashx", this::feedback);
        mRoutes.put("/miniapp/xgw/xgw.ashx", this::xgw);

        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The statistics recorded so far, one line each: "userid action values". */
    public synchronized List<String> getTongji() {
        return new ArrayList<>(mTongji);
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            // The request target is read as sent: URI.getPath() would take "//webservice" for a host.
            String target = exchange.getRequestURI().toString();
            int query = target.indexOf('?');
            String path = (query < 0 ? target : target.substring(0, query)).replaceAll("/{2,}", "/");
            Map<String, String> form = parseForm(query < 0 ? null : target.substring(query + 1));
            form.putAll(parseForm(readBody(exchange.getRequestBody())));
            synchronized (this) {
                answer = answer(path, form);
            }
        } catch (RuntimeException e) {
            answer = fail(FAIL, "服务器内部错误");
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String path, Map<String, String> form) {
        Route route = mRoutes.get(path);
        if (route == null) return fail(FAIL, "未知的接口");
        User user = mUsers.get(value(form, "userid"));
        if (user != null && !user.token.equals(value(form, "token"))) user = null;
        if (user == null && !OPEN_PATHS.contains(path)) return fail(FAIL_LOGIN, "登录已失效，请重新登录");
        return route.answer(value(form, "action"), form, user);
    }

    private JsonObject register() {
        User user = new User(String.valueOf(mNextUserid++), UUID.randomUUID().toString().replace("-", ""));
        mUsers.put(user.userid, user);
        return account(user);
    }

    private JsonObject wxLogin(String action, Map<String, String> form, User user) {
        if (value(form, "code").isEmpty()) return fail(FAIL, "微信授权失败");
        user.wxLogin = true;
        user.nickname = "书友" + user.userid;
        user.headurl = mData.get("wxHeadurl").getAsString();
        return account(user);
    }

    private JsonObject userInfo(String action, Map<String, String> form, User user) {
        if (!"getUserInfo".equals(action)) return unknownAction();
        JsonObject o = ok();
        o.addProperty("nickname", encode(user.wxLogin ? user.nickname : ""));
        o.addProperty("headurl", encode(user.wxLogin ? user.headurl : ""));
        return o;
    }

    private JsonObject writeOff(String action, Map<String, String> form, User user) {
        if (!"WriteOff".equals(action)) return unknownAction();
        // The app keeps its device userid and token after a cancellation and logs in with them again,
        // so the account's WeChat login and progress go, the device registration stays.
        user.wxLogin = false;
        user.nickname = "";
        user.headurl = "";
        user.passedLevels.clear();
        return ok();
    }

    private JsonObject appConfig(String action, Map<String, String> form, User user) {
        if (!"getAppConfig".equals(action)) return unknownAction();
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : mData.getAsJsonObject("appConfig").entrySet()) {
            JsonElement v = e.getValue().deepCopy();
            if (ENCODED_CONFIG.contains(e.getKey())) {
                v = new JsonPrimitive(encode(v.isJsonPrimitive() ? v.getAsString() : v.toString()));
            } else if ("tj_points".equals(e.getKey())) {
                for (JsonElement p : v.getAsJsonArray()) {
                    JsonObject point = p.getAsJsonObject();
                    point.addProperty("tjpath", encode(point.get("tjpath").getAsString()));
                }
            }
            o.add(e.getKey(), v);
        }
        return o;
    }

    private JsonObject sceneConfig(String action, Map<String, String> form, User user) {
        if (!"queryScenesConfig".equals(action)) return unknownAction();
        JsonObject o = ok();
        o.add("items", mData.getAsJsonArray("scenes").deepCopy());
        return o;
    }

    private JsonObject versionCheck(String action, Map<String, String> form, User user) {
        if (!"versionCheck".equals(action)) return unknownAction();
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : mData.getAsJsonObject("version").entrySet()) {
            o.add(e.getKey(), e.getValue().deepCopy());
        }
        return o;
    }

    private JsonObject tongji(String action, Map<String, String> form, User user) {
        if ("addTapTj".equals(action)) {
            if (value(form, "tapid").isEmpty()) return fail(FAIL, "缺少统计点");
            mTongji.add(user.userid + " addTapTj " + value(form, "tapid"));
        } else if ("addAdTj".equals(action)) {
            mTongji.add(user.userid + " addAdTj " + value(form, "scene") + " " + value(form, "adtype")
                    + " " + value(form, "codeid") + " " + value(form, "clickcnt"));
        } else {
            return unknownAction();
        }
        return ok();
    }

    private JsonObject vip(String action, Map<String, String> form, User user) {
        JsonObject o = ok();
        if ("getUserVipInfo".equals(action)) {
            o.addProperty("isvip", "0");
            o.addProperty("expire_date", "");
        } else if ("getVipWares".equals(action)) {
            JsonArray items = new JsonArray();
            for (JsonElement e : mData.getAsJsonArray("wares")) {
                JsonObject w = e.getAsJsonObject().deepCopy();
                for (String key : new String[]{"waresname", "nprice", "buymsg"}) {
                    w.addProperty(key, encode(w.get(key).getAsString()));
                }
                items.add(w);
            }
            o.add("items", items);
        } else {
            return unknownAction();
        }
        return o;
    }

    private JsonObject createOrder(String action, Map<String, String> form, User user) {
        for (JsonElement e : mData.getAsJsonArray("wares")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("waresid").getAsString().equals(value(form, "waresid"))) {
                if ("0".equals(w.get("canbuy").getAsString())) return fail(FAIL, w.get("buymsg").getAsString());
                return fail(FAIL, "暂不支持支付，未创建订单");
            }
        }
        return fail(FAIL, "商品不存在");
    }

    private JsonObject feedback(String action, Map<String, String> form, User user) {
        if (!"addFeedback".equals(action)) return unknownAction();
        String content = value(form, "content");
        try {
            content = URLDecoder.decode(content, "UTF-8").trim();
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            content = content.trim();
        }
        if (content.isEmpty()) return fail(FAIL, "意见和建议不能为空");
        mFeedbacks.add(user.userid + " " + content);
        JsonObject o = ok();
        o.addProperty("msg", encode("感谢您的反馈，我们会尽快处理"));
        return o;
    }

    private JsonObject xgw(String action, Map<String, String> form, User user) {
        JsonObject o = ok();
        JsonArray items = new JsonArray();
        switch (action) {
            case "queryArticlesList": {
                JsonObject cls = find(mData.getAsJsonArray("classes"), "classid", value(form, "classid"));
                if (cls == null) return fail(FAIL, "分类不存在");
                for (JsonElement a : cls.getAsJsonArray("articles")) items.add(summary(a.getAsJsonObject()));
                o.add("items", items);
                return o;
            }
            case "queryArticleInfo": {
                JsonObject art = article(value(form, "artid"));
                if (art == null) return fail(FAIL, "文章不存在");
                for (String key : new String[]{"artid", "title", "chuchu", "locktype", "icon", "yuanwen", "yuanwen_zs"}) {
                    o.add(key, art.get(key).deepCopy());
                }
                return o;
            }
            case "queryArticlesByKeys": {
                String keys = value(form, "keys").trim();
                if (keys.isEmpty()) return fail(FAIL, "请输入搜索关键词");
                for (JsonElement c : mData.getAsJsonArray("classes")) {
                    for (JsonElement a : c.getAsJsonObject().getAsJsonArray("articles")) {
                        JsonObject art = a.getAsJsonObject();
                        if (art.get("title").getAsString().contains(keys) || art.get("yuanwen").getAsString().contains(keys)) {
                            items.add(summary(art));
                        }
                    }
                }
                o.add("items", items);
                return o;
            }
            case "queryCeyanLevels": {
                JsonObject art = article(value(form, "artid"));
                if (art == null) return fail(FAIL, "文章不存在");
                o.add("items", art.getAsJsonArray("ceyan").deepCopy());
                return o;
            }
            case "queryUserLevels":
                for (JsonElement m : mData.getAsJsonArray("modes")) {
                    String mtype = m.getAsJsonObject().get("mtype").getAsString();
                    int total = m.getAsJsonObject().getAsJsonArray("levels").size();
                    JsonObject item = new JsonObject();
                    item.addProperty("mtype", mtype);
                    item.addProperty("user_level", String.valueOf(Math.min(passed(user, mtype) + 1, total)));
                    item.addProperty("total_level", String.valueOf(total));
                    items.add(item);
                }
                o.add("items", items);
                return o;
            case "queryLianxiLevel":
            case "updateUserLevel":
            case "resetUserLevel":
                return practice(action, form, user, o);
            default:
                return unknownAction();
        }
    }

    // queryLianxiLevel, updateUserLevel and resetUserLevel (the default): progress per user and mode.
    private JsonObject practice(String action, Map<String, String> form, User user, JsonObject o) {
        String mtype = value(form, "mtype");
        JsonObject mode = find(mData.getAsJsonArray("modes"), "mtype", mtype);
        if (mode == null) return fail(FAIL, "练习模式不存在");
        JsonArray levels = mode.getAsJsonArray("levels");
        int passed = passed(user, mtype);
        switch (action) {
            case "queryLianxiLevel":
                if (passed >= levels.size()) {
                    o.addProperty("status", ALL_DONE);
                    o.addProperty("total_level", String.valueOf(levels.size()));
                    return o;
                }
                o.addProperty("lv", String.valueOf(passed + 1));
                o.addProperty("total_level", String.valueOf(levels.size()));
                for (Map.Entry<String, JsonElement> e : levels.get(passed).getAsJsonObject().entrySet()) {
                    o.add(e.getKey(), e.getValue().deepCopy());
                }
                return o;
            case "updateUserLevel": {
                int level;
                try {
                    level = Integer.parseInt(value(form, "level"));
                } catch (NumberFormatException e) {
                    level = 0;
                }
                if (level < 1 || level > levels.size() || level > passed + 1) return fail(FAIL, "关卡数据有误");
                user.passedLevels.put(mtype, Math.max(passed, level));
                return o;
            }
            default:
                user.passedLevels.remove(mtype);
                return o;
        }
    }

    private int passed(User user, String mtype) {
        Integer passed = user.passedLevels.get(mtype);
        return passed == null ? 0 : passed;
    }

    private JsonObject article(String artid) {
        for (JsonElement c : mData.getAsJsonArray("classes")) {
            JsonObject art = find(c.getAsJsonObject().getAsJsonArray("articles"), "artid", artid);
            if (art != null) return art;
        }
        return null;
    }

    private static JsonObject summary(JsonObject art) {
        JsonObject s = new JsonObject();
        for (String key : new String[]{"artid", "title", "chuchu", "locktype", "icon"}) {
            s.add(key, art.get(key).deepCopy());
        }
        return s;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject account(User user) {
        JsonObject o = ok();
        o.addProperty("userid", user.userid);
        o.addProperty("token", user.token);
        return o;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        return o;
    }

    private static JsonObject fail(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", encode(msg));
        return o;
    }

    private static JsonObject unknownAction() {
        return fail(FAIL, "未知的操作");
    }

    private static String value(Map<String, String> form, String key) {
        String v = form.get(key);
        return v == null ? "" : v;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new HashMap<>();
        if (raw == null || raw.isEmpty()) return form;
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    form.put(URLDecoder.decode(pair, "UTF-8"), "");
                } else {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
