/*
 * StandInServer: a stand-in for the app's one school server (Constant.serverUrl), for the tests and the start.
 * It is not the real server. It runs in-process on the JDK's com.sun.net.httpserver, on 127.0.0.1 and a free port,
 * keeps its state in memory, loaded fresh from seed.json beside this file on every start(), and answers the paths
 * of util/Constant.java that the app calls, computing each reply from that state and the request. Every reply is
 * HTTP 200 with {"code":..,"message":"..","data":..}; code 200 means success. Files live under /Uploads/<folder>/,
 * the article page under /article?id=N.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StandInServer {

    /** The seed, relative to the working directory (the project root under Maven). */
    static final String SEED = "stubs/server/stubserver/seed.json";
    static final int PAGE_SIZE = 10;
    /** The message of an empty list; the app ignores it. */
    static final String NONE = "没有相关信息";

    private static HttpServer server;
    private static String base;
    private static Map<String, JsonArray> db;
    private static Map<String, byte[]> files;
    private static Map<String, String> codes;
    private static int seq;
    private static final SecureRandom RANDOM = new SecureRandom();

    private StandInServer() {
    }

    /** Starts the server once per class loader, reloads the seed every time, and answers the base URL ("http://127.0.0.1:port/"). */
    public static synchronized String start() {
        try {
            load();
            if (server == null) {
                final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                s.createContext("/", StandInServer::handle);
                // Started from a daemon thread, so the server's thread is a daemon too and never holds the JVM open.
                Thread t = new Thread(s::start);
                t.setDaemon(true);
                t.start();
                t.join();
                server = s;
                base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
            }
            return base;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy of one table of the state, one map per row (JSON numbers arrive as Double), or null for an unknown table. */
    public static synchronized List<Map<String, Object>> table(String name) {
        JsonArray rows = db == null ? null : db.get(name);
        return rows == null ? null : new Gson().<List<Map<String, Object>>>fromJson(rows,
                new TypeToken<List<Map<String, Object>>>() { }.getType());
    }

    /** The bytes stored under /Uploads/ at path (e.g. "face/t7.png"), or null. */
    public static synchronized byte[] file(String path) {
        return files == null ? null : files.get(path);
    }

    /** The verification code last sent to phone and not yet used, or null. */
    public static synchronized String code(String phone) {
        return codes == null ? null : codes.get(phone);
    }

    // ---------------------------------------------------------------- state

    private static void load() throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        db = new HashMap<>();
        files = new HashMap<>();
        codes = new HashMap<>();
        seq = 1000;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                db.put(e.getKey(), e.getValue().getAsJsonArray());
            }
        }
        for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("files").entrySet()) {
            String v = f.getValue().getAsString();
            files.put(f.getKey(), v.startsWith("#") ? png(Integer.parseInt(v.substring(1), 16))
                    : v.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = db.get(table);
        if (a != null) {
            for (JsonElement e : a) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonArray liveTable(String table) {
        JsonArray a = db.get(table);
        if (a == null) {
            db.put(table, a = new JsonArray());
        }
        return a;
    }

    private static JsonObject find(String table, String key, String value) {
        for (JsonObject o : rows(table)) {
            if (value != null && value.equals(s(o, key))) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject findIn(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (value != null && value.equals(s(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A field as a string, "" when absent or null. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static Set<String> ids(String csv) {
        Set<String> out = new LinkedHashSet<>();
        for (String x : (csv == null ? "" : csv).split(",")) {
            if (!x.trim().isEmpty()) {
                out.add(x.trim());
            }
        }
        return out;
    }

    private static String newId() {
        return String.valueOf(++seq);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static long num(String x) {
        try {
            return Long.parseLong(x.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonObject teacherBy(String account) {
        for (JsonObject t : rows("teacher")) {
            if (account != null && !account.isEmpty()
                    && (account.equals(s(t, "teacher_account")) || account.equals(s(t, "teacher_phone")))) {
                return t;
            }
        }
        return null;
    }

    private static Set<String> classesOf(JsonObject teacher) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject r : rows("teach")) {
            if (s(r, "tid").equals(s(teacher, "id"))) {
                out.add(s(r, "cid"));
            }
        }
        return out;
    }

    /** A row addressed to classes ("cids", empty = the whole school) reaches one of these classes. */
    private static boolean reaches(JsonObject row, Set<String> classes) {
        Set<String> cids = ids(s(row, "cids"));
        return cids.isEmpty() || !Collections.disjoint(cids, classes);
    }

    private static JsonObject school() {
        return rows("school").get(0);
    }

    private static void newestFirst(List<JsonObject> list, final String timeKey) {
        Collections.sort(list, (a, b) -> {
            int byTime = Long.compare(num(s(b, timeKey)), num(s(a, timeKey)));
            return byTime != 0 ? byTime : Long.compare(num(s(b, "id")), num(s(a, "id"))); // same second: the later one first
        });
    }

    /** The page "nowPage" (from 1) of the list, newest first. */
    private static JsonArray page(List<JsonObject> list, Map<String, String> p, String timeKey) {
        newestFirst(list, timeKey);
        int nowPage = Math.max(1, (int) num(p.containsKey("nowPage") ? p.get("nowPage") : "1"));
        JsonArray out = new JsonArray();
        for (int i = (nowPage - 1) * PAGE_SIZE; i < Math.min(list.size(), nowPage * PAGE_SIZE); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    // ---------------------------------------------------------------- replies

    private static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        r.add("data", data);
        return r;
    }

    private static JsonObject ok(String message, JsonElement data) {
        return reply(200, message, data);
    }

    private static JsonObject ok(String message) {
        return ok(message, new JsonPrimitive(""));
    }

    private static JsonObject ok(String message, String data) {
        return ok(message, new JsonPrimitive(data));
    }

    private static JsonObject err(String message) {
        return reply(400, message, new JsonPrimitive(""));
    }

    /** A list for the NoHttp callers: an empty one is code 400 with the ignored message. */
    private static JsonObject list(JsonArray a) {
        return a.size() == 0 ? reply(400, NONE, a) : ok("获取成功", a);
    }

    /** A list for the callers that read the body by hand: always 200. */
    private static JsonObject okList(JsonArray a) {
        return ok(a.size() == 0 ? NONE : "获取成功", a);
    }

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Upload {
        final String name;
        final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath().substring(1).trim();
            Map<String, String> p = new HashMap<>();
            Map<String, Upload> up = new HashMap<>();
            params(ex, p, up);
            String host = ex.getRequestHeaders().getFirst("Host");
            String here = host == null ? base : "http://" + host + "/";
            synchronized (StandInServer.class) {
                if (path.startsWith("Uploads/")) {
                    out = files.get(path.substring("Uploads/".length()));
                    status = out == null ? 404 : 200;
                    type = contentType(path);
                } else if (path.equals("article")) {
                    out = article(p.get("id"));
                    status = out == null ? 404 : 200;
                    type = "text/html;charset=utf-8";
                } else {
                    out = answer(path, p, up, here).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = reply(500, "服务器错误：" + e, new JsonPrimitive("")).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (out == null) {
            out = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".mp4") ? "video/mp4" : p.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
    }

    /** Reads the parameters from the query string and from a urlencoded or multipart body alike. */
    private static void params(HttpExchange ex, Map<String, String> p, Map<String, Upload> up) throws IOException {
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct == null ? "" : ct);
        if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/") && m.find()) {
            multipart(body, m.group(1), p, up);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void form(String raw, Map<String, String> p) throws UnsupportedEncodingException {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) {
                continue;
            }
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!p.containsKey(k)) {
                p.put(k, v);
            }
        }
    }

    private static void multipart(byte[] b, String boundary, Map<String, String> p, Map<String, Upload> up) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, delim, 0);
        while (i >= 0) {
            int start = i + delim.length + 2;
            int next = indexOf(b, delim, start);
            int headEnd = indexOf(b, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name");
            String file = attr(head, "filename");
            if (name != null && file != null) {
                up.put(name, new Upload(file, data));
            } else if (name != null && !p.containsKey(name)) {
                p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            i = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] x, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) {
                if (b[i + j] != x[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Stores an upload under /Uploads/<folder> with a new name and answers that name. */
    private static String store(String folder, Upload u) {
        int dot = u.name.lastIndexOf('.');
        String name = System.currentTimeMillis() + newId() + (dot < 0 ? ".png" : u.name.substring(dot));
        files.put(folder + name, u.data);
        return name;
    }

    /** Stores image0, image1, ... under news/ and answers their names. */
    private static JsonArray storeImages(Map<String, Upload> up) {
        JsonArray names = new JsonArray();
        for (int i = 0; up.containsKey("image" + i); i++) {
            names.add(store("news/", up.get("image" + i)));
        }
        return names;
    }

    // ---------------------------------------------------------------- routes

    /** Paths that take no teacher credentials. */
    private static final Set<String> OPEN = new LinkedHashSet<>(Arrays.asList("teacher/login", "teacher/quick_login",
            "teacher/qq_quick_bind", "teacher/wx_quick_bind", "teacher/findSend", "teacher/findPassword", "parent/appinfo",
            "news/slider", "Article/home", "Article/articleType", "Article/articleList", "Article/tgetLikecount",
            "Device/get_camera_list4", "chart/tChart", "chart/tChartStudent"));

    private static JsonObject answer(String path, Map<String, String> p, Map<String, Upload> up, String here) {
        JsonObject me = auth(p);
        if (me == null && !OPEN.contains(path)) {
            return err(p.containsKey("account") ? "账号或密码错误" : "请先登录");
        }
        switch (path) {
            case "teacher/login": return login(p);
            case "teacher/quick_login": return quickLogin(p);
            case "teacher/qq_quick_bind": return bind(p, "teacher_qq_token");
            case "teacher/wx_quick_bind": return bind(p, "teacher_wx_token");
            case "teacher/cancle_bind": return cancelBind(me, p);
            case "teacher/findSend": return sendCode(p, teacherBy(p.get("phone")) == null ? "该手机号未注册" : null);
            case "teacher/findPassword": return findPassword(p);
            case "teacher/sendVerify": return sendVerify(me, p);
            case "teacher/changePhone": return changePhone(me, p);
            case "teacher/changePassword": return changePassword(me, p);
            case "teacher/changeAvatar": return changeAvatar(me, up);
            case "teacher/changeNick": return changeNick(me, p);
            case "parent/feedback": return feedback(me, p);
            case "parent/appinfo": return appInfo(p, here);
            case "teacher/teach_class": return teachClass(me);
            case "teacher/allClass": return allClass();
            case "teacher/addClass": return addClass(me, p);
            case "teacher/deleteClass": return deleteClass(me, p);
            case "teacher/classList": return classList(p);
            case "Device/get_camera_list4": return cameras(p);
            case "teacher/getNotice": return getNotice(me, p);
            case "teacher/SendNotice": return sendNotice(me, p, up);
            case "teacher/deleteNotice": return deleteNotice(p);
            case "news/tgetPushNews": return applications(me, p);
            case "news/delete_teacher_news": return deleteTeacherNews(me, p);
            case "news/teacherAgree": return decide(me, p, true);
            case "news/teacherRegect": return decide(me, p, false);
            case "teacher/getDynamic": return getDynamic(me, p);
            case "teacher/SendDynamic": return sendDynamic(me, p, up);
            case "teacher/likes": return like(me, p);
            case "teacher/delete_dynamic": return deleteDynamic(me, p);
            case "teacher/shield_dynamic": return shield(me, p);
            case "teacher/dynamic_comment": return comment(me, p);
            case "teacher/delete_comment": return deleteComment(me, p);
            case "teacher/getNotRead": return notRead(me, false);
            case "teacher/readNotRead": return notRead(me, true);
            case "news/slider": return slider(here);
            case "Article/home": return articles(null, p);
            case "Article/articleType": return okList(copy(rows("article_type")));
            case "Article/articleList": return articles(p.get("type_id"), p);
            case "Article/tgetLikecount": return likeCount(me, p);
            case "Article/tlike": return articleToggle(me, p, "article_like", "点赞成功", "取消点赞");
            case "Article/tcollect": return articleToggle(me, p, "article_collect", "收藏成功", "取消收藏");
            case "Article/tMycollect": return myCollect(me);
            case "chart/tgetSubjects": return okList(copy(rows("subject")));
            case "chart/tChart": return chart(p);
            case "chart/tChartStudent": return chartStudent(p);
            case "performance/tgetType": return performanceTypes(p);
            case "performance/tgetData": return performance(p);
            default: return reply(404, "接口不存在：" + path, new JsonPrimitive(""));
        }
    }

    /** The teacher whose account and (MD5) password the request carries, or null. */
    private static JsonObject auth(Map<String, String> p) {
        JsonObject t = find("teacher", "teacher_account", p.get("account"));
        String pass = p.get("password");
        return t != null && pass != null && s(t, "teacher_password").equals(pass.toLowerCase(Locale.ROOT)) ? t : null;
    }

    private static boolean has(Map<String, String> p, String key) {
        String v = p.get(key);
        return v != null && !v.trim().isEmpty() && !v.equals("null");
    }

    private static JsonArray copy(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o.deepCopy());
        }
        return out;
    }

    // ---- account

    private static JsonObject login(Map<String, String> p) {
        JsonObject t = teacherBy(p.get("account"));
        String pass = p.get("password");
        if (t == null || pass == null || !s(t, "teacher_password").equals(pass.toLowerCase(Locale.ROOT))) {
            return err("账号或密码错误");
        }
        if (has(p, "uuid")) {
            t.addProperty("device_uuid", p.get("uuid"));
        }
        return ok("登录成功", t.deepCopy());
    }

    private static JsonObject quickLogin(Map<String, String> p) {
        for (JsonObject t : rows("teacher")) {
            if (has(p, "token") && (p.get("token").equals(s(t, "teacher_qq_token")) || p.get("token").equals(s(t, "teacher_wx_token")))) {
                return ok("登录成功", t.deepCopy());
            }
        }
        return err("该账号尚未绑定，请先关联手机号");
    }

    private static JsonObject bind(Map<String, String> p, String field) {
        JsonObject t = teacherBy(p.get("user"));
        String pass = p.get("pass");
        if (t == null || pass == null || !s(t, "teacher_password").equals(pass.toLowerCase(Locale.ROOT))) {
            return err("手机号或密码错误");
        }
        if (!has(p, "token")) {
            return err("授权信息无效");
        }
        JsonObject other = find("teacher", field, p.get("token"));
        if (other != null && other != t) {
            return err("该账号已绑定其他教师");
        }
        t.addProperty(field, p.get("token"));
        if (has(p, "uuid")) {
            t.addProperty("device_uuid", p.get("uuid"));
        }
        return ok("绑定成功", t.deepCopy());
    }

    private static JsonObject cancelBind(JsonObject me, Map<String, String> p) {
        String field = "qq".equals(p.get("type")) ? "teacher_qq_token" : "wx".equals(p.get("type")) ? "teacher_wx_token" : null;
        if (field == null || s(me, field).isEmpty()) {
            return err("尚未绑定");
        }
        me.addProperty(field, "");
        return ok("解除绑定成功");
    }

    private static JsonObject sendCode(Map<String, String> p, String refusal) {
        if (!has(p, "phone")) {
            return err("请输入手机号码");
        }
        if (refusal != null) {
            return err(refusal);
        }
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        codes.put(p.get("phone"), code);
        return ok("验证码已发送", code);
    }

    private static JsonObject findPassword(Map<String, String> p) {
        JsonObject t = teacherBy(p.get("phone"));
        if (t == null) {
            return err("该手机号未注册");
        }
        if (!has(p, "now_password")) {
            return err("请输入新密码");
        }
        if (codes.remove(p.get("phone")) == null) {
            return err("请先获取验证码");
        }
        t.addProperty("teacher_password", md5(p.get("now_password")));
        return ok("密码重置成功");
    }

    private static JsonObject sendVerify(JsonObject me, Map<String, String> p) {
        JsonObject other = teacherBy(p.get("phone"));
        return sendCode(p, other != null && other != me ? "该手机号已被使用" : null);
    }

    private static JsonObject changePhone(JsonObject me, Map<String, String> p) {
        if (!s(me, "teacher_phone").equals(p.get("user_old_phone"))) {
            return err("原手机号不正确");
        }
        if (!has(p, "new_phone") || codes.remove(p.get("new_phone")) == null) {
            return err("请先获取验证码");
        }
        me.addProperty("teacher_phone", p.get("new_phone"));
        return ok("手机号修改成功");
    }

    private static JsonObject changePassword(JsonObject me, Map<String, String> p) {
        if (!s(me, "teacher_password").equals(md5(String.valueOf(p.get("user_old_password"))))) {
            return err("原密码错误");
        }
        if (!has(p, "user_new_password")) {
            return err("请输入新密码");
        }
        me.addProperty("teacher_password", md5(p.get("user_new_password")));
        return ok("密码修改成功");
    }

    private static JsonObject changeAvatar(JsonObject me, Map<String, Upload> up) {
        if (!up.containsKey("image")) {
            return err("请选择头像");
        }
        String name = store("face/", up.get("image"));
        me.addProperty("teacher_avatar", name);
        return ok("头像修改成功", name);
    }

    private static JsonObject changeNick(JsonObject me, Map<String, String> p) {
        if (!has(p, "nick")) {
            return err("昵称不能为空");
        }
        me.addProperty("teacher_nick", p.get("nick"));
        return ok("昵称修改成功");
    }

    private static JsonObject feedback(JsonObject me, Map<String, String> p) {
        if (!has(p, "feedback_content")) {
            return err("请输入您宝贵的意见");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", newId());
        f.addProperty("tid", s(me, "id"));
        f.addProperty("feedback_qq", String.valueOf(p.get("feedback_qq")));
        f.addProperty("feedback_content", p.get("feedback_content"));
        f.addProperty("createtime", now());
        liveTable("feedback").add(f);
        return ok("提交成功，感谢您的反馈");
    }

    private static JsonObject appInfo(Map<String, String> p, String here) {
        JsonArray out = new JsonArray();
        for (JsonObject a : rows("app")) {
            if (s(a, "type").equals(has(p, "type") ? p.get("type") : "2")) {
                JsonObject v = a.deepCopy();
                String url = s(a, "app_android_url");
                v.addProperty("app_android_url", url.startsWith("http") ? url : here + url);
                out.add(v);
            }
        }
        return list(out);
    }

    // ---- classes, students, cameras

    private static JsonObject classRow(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(c, "id"));
        o.addProperty("class_name", s(c, "class_name"));
        o.addProperty("grade", s(c, "grade"));
        return o;
    }

    private static JsonObject teachClass(JsonObject me) {
        JsonArray out = new JsonArray();
        for (String cid : classesOf(me)) {
            JsonObject c = find("class", "id", cid);
            if (c != null) {
                out.add(classRow(c));
            }
        }
        return list(out);
    }

    private static JsonObject allClass() {
        JsonArray out = new JsonArray();
        for (JsonObject c : rows("class")) {
            out.add(classRow(c));
        }
        return list(out);
    }

    private static JsonObject addClass(JsonObject me, Map<String, String> p) {
        String cid = p.get("classId");
        if (find("class", "id", cid) == null) {
            return err("班级不存在");
        }
        if (classesOf(me).contains(cid)) {
            return err("您已是该班级的老师");
        }
        JsonObject r = new JsonObject();
        r.addProperty("tid", s(me, "id"));
        r.addProperty("cid", cid);
        liveTable("teach").add(r);
        return ok("添加班级成功");
    }

    private static JsonObject deleteClass(JsonObject me, Map<String, String> p) {
        for (JsonObject r : rows("teach")) {
            if (s(r, "tid").equals(s(me, "id")) && s(r, "cid").equals(p.get("classId"))) {
                liveTable("teach").remove(r);
                return ok("删除班级成功");
            }
        }
        return err("您不是该班级的老师");
    }

    private static JsonObject classList(Map<String, String> p) {
        JsonObject c = find("class", "id", p.get("cid"));
        JsonArray out = new JsonArray();
        for (JsonObject b : rows("student")) {
            if (c != null && s(b, "cid").equals(s(c, "id"))) {
                JsonObject o = b.deepCopy();
                o.addProperty("class_name", s(c, "class_name"));
                out.add(o);
            }
        }
        return list(out);
    }

    private static JsonObject cameras(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonObject c : rows("camera")) {
            if (s(c, "cid").equals(p.get("cid"))) {
                out.add(c.deepCopy());
            }
        }
        return ok("获取成功", out.size() == 0 ? JsonNull.INSTANCE : out);
    }

    // ---- notices, recipes, plans, class messages (table news)

    /** A news row with its author: the teacher who sent it, or else the school's headmaster. */
    private static JsonObject newsRow(JsonObject n) {
        JsonObject o = n.deepCopy();
        JsonObject t = find("teacher", "id", s(n, "tid"));
        if (t != null) {
            o.addProperty("teacher_name", s(t, "teacher_name"));
            o.addProperty("teacher_avatar", s(t, "teacher_avatar"));
        } else {
            o.addProperty("headmaster_name", s(school(), "headmaster_name"));
            o.addProperty("headmaster_avatar", s(school(), "headmaster_avatar"));
        }
        return o;
    }

    private static JsonObject getNotice(JsonObject me, Map<String, String> p) {
        String type = has(p, "news_type") ? p.get("news_type") : "1";
        Set<String> mine = classesOf(me);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : rows("news")) {
            boolean byTeacher = !s(n, "tid").isEmpty();
            boolean keep;
            if (!s(n, "news_type").equals(type)) {
                keep = false;
            } else if (type.equals("3")) {
                keep = has(p, "cid") ? ids(s(n, "cids")).contains(p.get("cid")) : reaches(n, mine);
            } else if (type.equals("1") && has(p, "classNews")) {
                keep = byTeacher && reaches(n, mine);
            } else {
                keep = !(type.equals("1") && byTeacher) && !s(n, "visible_type").equals("2");
            }
            if (keep) {
                out.add(newsRow(n));
            }
        }
        return list(page(out, p, "createtime"));
    }

    private static JsonObject sendNotice(JsonObject me, Map<String, String> p, Map<String, Upload> up) {
        String refusal = checkSend(me, p);
        if (refusal != null) {
            return err(refusal);
        }
        JsonObject n = new JsonObject();
        n.addProperty("id", newId());
        n.addProperty("news_type", has(p, "news_type") ? p.get("news_type") : "1");
        n.addProperty("tid", s(me, "id"));
        n.addProperty("cids", String.join(",", ids(p.get("cid_str"))));
        n.addProperty("visible_type", "3");
        n.addProperty("createtime", now());
        n.add("news_images", storeImages(up));
        n.addProperty("news_content", p.get("content"));
        liveTable("news").add(n);
        return ok("发布成功");
    }

    /** Why a new notice or post cannot be sent, or null. */
    private static String checkSend(JsonObject me, Map<String, String> p) {
        Set<String> cids = ids(p.get("cid_str"));
        if (!has(p, "content")) {
            return "请发布点内容吧！";
        }
        if (cids.isEmpty()) {
            return "请选择发布范围";
        }
        return classesOf(me).containsAll(cids) ? null : "只能发布到您任教的班级";
    }

    private static JsonObject deleteNotice(Map<String, String> p) {
        JsonObject n = find("news", "id", p.get("id"));
        if (n == null) {
            return err("信息不存在");
        }
        liveTable("news").remove(n);
        return ok("删除成功");
    }

    // ---- parents' join applications (table apply)

    private static JsonObject applications(JsonObject me, Map<String, String> p) {
        Set<String> mine = classesOf(me);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows("apply")) {
            if (mine.contains(s(a, "news_cid"))) {
                JsonObject o = a.deepCopy();
                o.addProperty("class_name", s(find("class", "id", s(a, "news_cid")), "class_name"));
                o.addProperty("school_name", s(school(), "school_name"));
                out.add(o);
            }
        }
        return list(page(out, p, "createtime"));
    }

    private static JsonObject deleteTeacherNews(JsonObject me, Map<String, String> p) {
        if (has(p, "push_nid")) {
            JsonObject a = find("apply", "id", p.get("push_nid"));
            if (a == null || !classesOf(me).contains(s(a, "news_cid"))) {
                return err("信息不存在");
            }
            liveTable("apply").remove(a);
            return ok("删除成功");
        }
        JsonObject n = find("news", "id", p.get("class_nid"));
        if (n == null || !s(n, "tid").equals(s(me, "id"))) {
            return err("信息不存在");
        }
        liveTable("news").remove(n);
        return ok("删除成功");
    }

    private static JsonObject decide(JsonObject me, Map<String, String> p, boolean agree) {
        JsonObject a = find("apply", "id", p.get("push_id"));
        if (a == null || !classesOf(me).contains(s(a, "news_cid"))) {
            return err("申请不存在");
        }
        if (!s(a, "push_status").equals("0")) {
            return err("该申请已处理");
        }
        a.addProperty("push_status", agree ? "1" : "2");
        JsonObject baby = find("student", "id", s(a, "push_bid"));
        if (agree && baby != null) {
            baby.addProperty("cid", s(a, "news_cid"));
        }
        return ok(agree ? "已同意" : "已拒绝");
    }

    // ---- class feed (table dynamic, with its likers and comments inside each post)

    /** A post as the app reads it: the teacher's name and avatar as publisher, internal fields left out. */
    private static JsonObject post(JsonObject d) {
        JsonObject o = d.deepCopy();
        JsonObject t = find("teacher", "id", s(d, "tid"));
        if (t != null) {
            o.addProperty("publisher", s(t, "teacher_name"));
            o.addProperty("publisher_avatar", s(t, "teacher_avatar"));
        }
        o.remove("cids");
        o.remove("shield");
        arr(o, "liker");
        arr(o, "comment");
        return o;
    }

    private static JsonObject getDynamic(JsonObject me, Map<String, String> p) {
        if (has(p, "dynamic_id")) {
            JsonObject d = find("dynamic", "id", p.get("dynamic_id"));
            return d == null ? err("动态不存在") : ok("获取成功", one(post(d)));
        }
        Set<String> mine = classesOf(me);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : rows("dynamic")) {
            if (reaches(d, mine) && findIn(arr(d, "shield"), "id", s(me, "id")) == null) {
                out.add(post(d));
            }
        }
        return okList(page(out, p, "createtime"));
    }

    private static JsonObject sendDynamic(JsonObject me, Map<String, String> p, Map<String, Upload> up) {
        String refusal = checkSend(me, p);
        if (refusal != null) {
            return err(refusal);
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", newId());
        d.addProperty("tid", s(me, "id"));
        d.addProperty("cids", String.join(",", ids(p.get("cid_str"))));
        d.addProperty("dynamic_type", has(p, "dynamic_type") ? p.get("dynamic_type") : "1");
        d.addProperty("createtime", now());
        d.addProperty("dynamic_title", p.get("content"));
        d.add("dynamic_images", up.containsKey("video") ? one(new JsonPrimitive(store("news/", up.get("video")))) : storeImages(up));
        d.add("liker", new JsonArray());
        d.add("comment", new JsonArray());
        liveTable("dynamic").add(d);
        return ok("发布成功");
    }

    private static JsonObject like(JsonObject me, Map<String, String> p) {
        JsonObject d = find("dynamic", "id", p.get("dynamic_id"));
        if (d == null) {
            return err("动态不存在");
        }
        JsonArray likers = arr(d, "liker");
        JsonObject mine = findIn(likers, "tid", s(me, "id"));
        if (mine != null) {
            likers.remove(mine);
            return ok("取消点赞", one(post(d)));
        }
        mine = new JsonObject();
        mine.addProperty("tid", s(me, "id"));
        mine.addProperty("teacher_name", s(me, "teacher_name"));
        likers.add(mine);
        return ok("点赞成功", one(post(d)));
    }

    private static JsonObject deleteDynamic(JsonObject me, Map<String, String> p) {
        JsonObject d = find("dynamic", "id", p.get("dynamic_id"));
        if (d == null) {
            return err("动态不存在");
        }
        if (!s(d, "tid").equals(s(me, "id"))) {
            return err("只能删除自己的动态");
        }
        liveTable("dynamic").remove(d);
        return ok("删除成功");
    }

    private static JsonObject shield(JsonObject me, Map<String, String> p) {
        JsonObject d = find("dynamic", "id", p.get("dynamic_id"));
        if (d == null) {
            return err("动态不存在");
        }
        JsonObject who = new JsonObject();
        who.addProperty("id", s(me, "id"));
        arr(d, "shield").add(who);
        return ok("屏蔽成功");
    }

    private static String authorName(JsonObject c) {
        for (String k : new String[]{"parent_realname", "headmaster_name", "teacher_name"}) {
            if (!s(c, k).isEmpty()) {
                return s(c, k);
            }
        }
        return "";
    }

    private static JsonObject comment(JsonObject me, Map<String, String> p) {
        JsonObject d = find("dynamic", "id", p.get("dynamic_id"));
        if (d == null) {
            return err("动态不存在");
        }
        if (!has(p, "content")) {
            return err("评论内容不能为空");
        }
        JsonArray comments = arr(d, "comment");
        JsonObject c = new JsonObject();
        c.addProperty("id", newId());
        c.addProperty("tid", s(me, "id"));
        c.addProperty("teacher_name", s(me, "teacher_name"));
        c.addProperty("teacher_avatar", s(me, "teacher_avatar"));
        c.addProperty("content", p.get("content"));
        c.addProperty("createtime", now());
        if (has(p, "obj_id") && !p.get("obj_id").equals("0")) {
            JsonObject target = findIn(comments, "id", p.get("obj_id"));
            if (target == null) {
                return err("回复的评论不存在");
            }
            c.addProperty("obj_id", p.get("obj_id"));
            c.addProperty("obj_name", authorName(target));
        }
        comments.add(c);
        JsonObject data = new JsonObject();
        data.add("comment", post(d).get("comment"));
        return ok("评论成功", data);
    }

    private static JsonObject deleteComment(JsonObject me, Map<String, String> p) {
        JsonObject d = find("dynamic", "id", p.get("dynamic_id"));
        JsonObject c = d == null ? null : findIn(arr(d, "comment"), "id", p.get("comment_id"));
        if (c == null) {
            return err("评论不存在");
        }
        if (!s(c, "tid").equals(s(me, "id"))) {
            return err("只能删除自己的评论");
        }
        arr(d, "comment").remove(c);
        return ok("删除成功");
    }

    /** The unread notes: others' comments on this teacher's posts not yet read; with markRead they are marked read. */
    private static JsonObject notRead(JsonObject me, boolean markRead) {
        List<JsonObject> notes = new ArrayList<>();
        for (JsonObject d : rows("dynamic")) {
            if (!s(d, "tid").equals(s(me, "id"))) {
                continue;
            }
            for (JsonElement e : arr(d, "comment")) {
                JsonObject c = e.getAsJsonObject();
                if (s(c, "tid").equals(s(me, "id")) || s(c, "read").equals("1")) {
                    continue;
                }
                if (markRead) {
                    c.addProperty("read", "1");
                }
                JsonObject n = c.deepCopy();
                n.addProperty("did", s(d, "id"));
                n.addProperty("dynamic_title", s(d, "dynamic_title"));
                notes.add(n);
            }
        }
        newestFirst(notes, "createtime");
        return markRead ? ok("已读") : list(copy(notes));
    }

    // ---- home: slider, articles

    private static JsonObject slider(String here) {
        JsonArray out = new JsonArray();
        for (JsonObject sl : rows("slider")) {
            out.add(here + "Uploads/" + s(sl, "img"));
        }
        return list(out);
    }

    private static JsonObject articles(String typeId, Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows("article")) {
            if (typeId == null || typeId.equals(s(a, "type_id"))) {
                out.add(a.deepCopy());
            }
        }
        return okList(page(out, p, "news_createtime"));
    }

    private static boolean marked(String table, JsonObject me, String aid) {
        return me != null && mark(table, me, aid) != null;
    }

    private static JsonObject mark(String table, JsonObject me, String aid) {
        for (JsonObject r : rows(table)) {
            if (s(r, "aid").equals(aid) && s(r, "tid").equals(s(me, "id"))) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject likeCount(JsonObject me, Map<String, String> p) {
        JsonObject a = find("article", "id", p.get("id"));
        if (a == null) {
            return err("文章不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("likes", s(a, "likes"));
        o.addProperty("news_count", s(a, "news_count"));
        o.addProperty("is_like", marked("article_like", me, s(a, "id")) ? "1" : "0");
        o.addProperty("is_collect", marked("article_collect", me, s(a, "id")) ? "1" : "0");
        return ok("获取成功", o);
    }

    private static JsonObject articleToggle(JsonObject me, Map<String, String> p, String table, String on, String off) {
        JsonObject a = find("article", "id", p.get("id"));
        if (a == null) {
            return err("文章不存在");
        }
        JsonObject r = mark(table, me, s(a, "id"));
        int step = r == null ? 1 : -1;
        if (r != null) {
            liveTable(table).remove(r);
        } else {
            r = new JsonObject();
            r.addProperty("aid", s(a, "id"));
            r.addProperty("tid", s(me, "id"));
            r.addProperty("createtime", now());
            liveTable(table).add(r);
        }
        if (table.equals("article_like")) {
            a.addProperty("likes", String.valueOf(Math.max(0, num(s(a, "likes")) + step)));
        }
        JsonObject out = likeCount(me, p);
        out.addProperty("message", step > 0 ? on : off);
        return out;
    }

    private static JsonObject myCollect(JsonObject me) {
        List<JsonObject> marks = new ArrayList<>();
        for (JsonObject r : rows("article_collect")) {
            if (s(r, "tid").equals(s(me, "id"))) {
                marks.add(r);
            }
        }
        newestFirst(marks, "createtime");
        JsonArray out = new JsonArray();
        for (JsonObject r : marks) {
            JsonObject a = find("article", "id", s(r, "aid"));
            if (a != null) {
                out.add(a.deepCopy());
            }
        }
        return okList(out);
    }

    /** The article page: plain HTML from the stored text; each view counts. */
    private static byte[] article(String id) {
        JsonObject a = find("article", "id", id);
        if (a == null) {
            return null;
        }
        a.addProperty("news_count", String.valueOf(num(s(a, "news_count")) + 1));
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(html(s(a, "news_title"))).append("</title></head><body><h2>").append(html(s(a, "news_title")))
                .append("</h2><p>").append(html(s(a, "publisher"))).append("</p><img src=\"/")
                .append(html(s(a, "news_img"))).append("\" width=\"100%\">");
        for (String para : s(a, "news_content").split("\n")) {
            h.append("<p>").append(html(para)).append("</p>");
        }
        return h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String html(String x) {
        return x.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- scores and performance

    /** The class's average in one exam and subject, or null when none of its students has a score. */
    private static Double average(String cid, String eid, String subject) {
        double sum = 0;
        int n = 0;
        for (JsonObject sc : rows("score")) {
            JsonObject b = find("student", "id", s(sc, "bid"));
            String v = s(sc.getAsJsonObject("score"), subject);
            if (s(sc, "eid").equals(eid) && b != null && s(b, "cid").equals(cid) && !v.isEmpty()) {
                sum += Double.parseDouble(v);
                n++;
            }
        }
        return n == 0 ? null : sum / n;
    }

    private static JsonObject chart(Map<String, String> p) {
        JsonObject c = find("class", "id", p.get("cid"));
        String subject = String.valueOf(p.get("subject_id"));
        JsonArray rank = new JsonArray();
        JsonArray avg = new JsonArray();
        JsonArray exams = new JsonArray();
        List<JsonObject> all = rows("exam");
        Collections.sort(all, (x, y) -> Long.compare(num(s(x, "createtime")), num(s(y, "createtime"))));
        for (JsonObject e : all) {
            Double mine = c == null ? null : average(s(c, "id"), s(e, "id"), subject);
            if (mine == null) {
                continue;
            }
            int place = 1;
            for (JsonObject other : rows("class")) {
                Double theirs = s(other, "grade").equals(s(c, "grade")) ? average(s(other, "id"), s(e, "id"), subject) : null;
                if (theirs != null && theirs > mine) {
                    place++;
                }
            }
            JsonObject x = new JsonObject();
            x.addProperty("id", s(e, "id"));
            x.addProperty("title", s(e, "title"));
            exams.add(x);
            avg.add(String.format(Locale.ROOT, "%.1f", mine));
            rank.add(String.valueOf(place));
        }
        if (exams.size() == 0) {
            return reply(400, NONE, new JsonPrimitive(""));
        }
        JsonObject data = new JsonObject();
        data.add("rank", rank);
        data.add("avg", avg);
        data.add("exam", exams);
        return ok("获取成功", data);
    }

    private static JsonObject chartStudent(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonObject b : rows("student")) {
            if (!s(b, "cid").equals(p.get("cid"))) {
                continue;
            }
            for (JsonObject sc : rows("score")) {
                String v = s(sc.getAsJsonObject("score"), String.valueOf(p.get("subject_id")));
                if (s(sc, "bid").equals(s(b, "id")) && s(sc, "eid").equals(p.get("eid")) && !v.isEmpty()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("baby_name", s(b, "baby_name"));
                    o.addProperty("total", v);
                    out.add(o);
                }
            }
        }
        return okList(out);
    }

    private static JsonObject performanceTypes(Map<String, String> p) {
        JsonArray students = new JsonArray();
        for (JsonObject b : rows("student")) {
            if (s(b, "cid").equals(p.get("cid"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(b, "id"));
                o.addProperty("baby_name", s(b, "baby_name"));
                students.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("types", copy(rows("performance_type")));
        data.add("students", students);
        return ok("获取成功", data);
    }

    /** The records of one class on the day starting at "time" (Unix seconds). */
    private static JsonObject performance(Map<String, String> p) {
        long day = num(String.valueOf(p.get("time")));
        JsonArray out = new JsonArray();
        for (JsonObject r : rows("performance")) {
            long at = num(s(r, "time"));
            if (s(r, "cid").equals(p.get("cid")) && at >= day && at < day + 86400) {
                out.add(r.deepCopy());
            }
        }
        return okList(out);
    }

    // ---------------------------------------------------------------- helpers

    static String md5(String plain) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 48x48 PNG of one solid colour: the seed's placeholder images. */
    private static byte[] png(int rgb) {
        try {
            int size = 48;
            byte[] raw = new byte[size * (1 + size * 3)];
            for (int i = 0; i < raw.length; i++) {
                int col = i % (1 + size * 3);
                raw[i] = col == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((col - 1) % 3)));
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                z.write(raw);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
