/*
 * Plain stand-in for the vendor's watch backend, which commands real watches and can't be had here:
 * the HTTP API under Cons.baseUrl (accounts, watch bindings, per-watch settings, commands to the watch,
 * locations, chat/video/pay, home content, messages) and the app-update check (Cons.appUpdateUrl).
 * In memory, on 127.0.0.1 only, on the JDK's com.sun.net.httpserver and fastjson. Everything is computed
 * from what the app sends, over the watches of seed.json (classpath /backend/seed.json, else the file
 * stubs/backend/seed.json). Application outcomes always travel as HTTP 200 with "error_no".
 * It plays the push server too: the watch's answers to accurate positioning (its GPS fix) and to wifiListReport
 * (its nearby networks from the seed) are held per alias (the user name) for each bound user, until the push
 * stand-in (cn.jpush.android.api.JPushInterface) fetches them from GET /jpush/messages/?alias=.
 * And it plays the IM server's part in signing a user in elsewhere: POST /im/connect/ (token, client) makes that
 * client the newest of the token's user; GET /im/online/?token=&client= tells the IM stand-in (io.rong.imkit.RongIM)
 * whether that client is still the newest ("newest"), and it drops itself once it is not.
 * Start on its own: main([port]) or -Dbackend.port=N (default 8080); in tests: start(0), baseUrl(), stop().
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Every request runs under one lock: handle serves a GET for a path held in files as raw bytes,
 * otherwise params merges query, Host and body into one JSONObject and route dispatches on the
 * exact path, passing unmatched /equipmentsetting/ names to setting. Bindings are keyed user|imei,
 * pending requests imei|user and settings name|imei, so lookups and the reset on admin unbind
 * match on those separators. A bind request lives both in pending and as a BIND_REQUEST message,
 * and dropRequests keeps the two in step. One counter, nextId, numbers messages, prepay ids and
 * saved head files alike.
 */
public class BackendStandIn implements HttpHandler {
    static final Charset UTF8 = Charset.forName("UTF-8"), ISO = Charset.forName("ISO-8859-1");
    static final int BIND_REQUEST = 10, BIND_REFUSED = 11;

    private final HttpServer server;
    private final JSONObject seed;
    private final Random rnd = new Random();
    final Map<String, JSONObject> users = new HashMap<>();          // username -> username,password,phone,nickname,head
    final Map<String, String> codes = new HashMap<>();              // phone -> last SMS code
    final Map<String, JSONObject> devices = new HashMap<>();        // imei -> profile (+ admin)
    final Map<String, JSONObject> binds = new LinkedHashMap<>();    // user|imei -> user,imei,permission,relation,isactive
    final Map<String, String> pending = new LinkedHashMap<>();      // imei|user -> relation of a bind request
    final Map<String, Object> settings = new HashMap<>();           // name|imei -> list or flat object
    final Map<String, List<JSONObject>> fixes = new HashMap<>();    // imei -> location log, oldest first
    final Map<String, List<JSONObject>> commands = new HashMap<>(); // imei -> commands sent to the watch
    final List<JSONObject> messages = new ArrayList<>();
    final Map<String, Integer> minutes = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> imClients = new HashMap<>();          // user -> id of the newest IM client connected
    final Map<String, List<JSONObject>> pushes = new HashMap<>();   // alias (user) -> custom messages not yet fetched
    final Map<String, byte[]> files = new HashMap<>();              // served path -> bytes
    private int nextId = 1;

    public static BackendStandIn start(int port) throws IOException {
        return new BackendStandIn(port);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8080);
        System.out.println("backend stand-in listening on " + start(port).baseUrl());
        Thread.currentThread().join();
    }

    private BackendStandIn(int port) throws IOException {
        InputStream in = BackendStandIn.class.getResourceAsStream("/backend/seed.json");
        if (in == null) in = new FileInputStream("stubs/backend/seed.json");
        seed = JSON.parseObject(new String(bytes(in), UTF8));
        String now = now(), today = now.substring(0, 10);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        for (Object o : seed.getJSONArray("devices")) {
            JSONObject d = (JSONObject) o;
            String imei = d.getString("imei");
            devices.put(imei, freshDevice(imei));
            minutes.put(imei, d.getIntValue("video_minutes"));
            List<JSONObject> log = new ArrayList<>();
            for (String day : new String[]{yesterday, today}) {
                for (Object t : d.getJSONArray("track")) {
                    JSONObject f = ((JSONObject) t).clone();
                    f.put("time", day + " " + f.getString("time"));
                    if (f.getString("time").compareTo(now) <= 0) log.add(f);
                }
            }
            fixes.put(imei, log);
            for (Object m : d.getJSONArray("messages")) {
                JSONObject s = (JSONObject) m;
                message(imei, "", s.getIntValue("kind"), s.getString("content"), s.getString("summary"));
            }
        }
        JSONArray banners = seed.getJSONArray("banners");
        for (int i = 0; i < banners.size(); i++) {
            files.put("/media/banner/" + (i + 1) + ".png", png(96, 40, Integer.parseInt(banners.getString(i), 16)));
        }
        JSONObject up = seed.getJSONObject("app_update");
        files.put("/media/app/watchclient-" + up.getString("buildVersionNo") + ".apk",
                ("stand-in package of version " + up.getString("buildVersion")).getBytes(UTF8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** Commands the app sent to this watch, oldest first (each: cmd, time and the form fields). */
    public synchronized List<JSONObject> commandLog(String imei) {
        List<JSONObject> l = commands.get(imei);
        return l == null ? new ArrayList<JSONObject>() : new ArrayList<>(l);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath(), method = ex.getRequestMethod();
        try {
            byte[] file = files.get(path);
            if (file != null && "GET".equals(method)) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, file, type == null ? "application/octet-stream" : type);
                return;
            }
            JSONObject p = params(ex);
            Object r = route(method, path, p);
            if (r == null) send(ex, 404, ("no such endpoint: " + method + " " + path).getBytes(UTF8), "text/plain");
            else send(ex, 200, JSON.toJSONString(r).getBytes(UTF8), "application/json; charset=utf-8");
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(UTF8), "text/plain");
        }
    }

    private Object route(String m, String path, JSONObject p) {
        String user = p.getString("username"), admin = p.getString("admin_user"), imei = p.getString("imei");
        JSONObject u = user == null ? null : users.get(user);
        switch (path) {
            // accounts
            case "/common/sendVeriCode/": {
                String phone = p.getString("phone");
                if (phone == null || phone.isEmpty()) return r(18);
                String code = String.format("%06d", rnd.nextInt(1000000));
                codes.put(phone, code);
                return r(0).fluentPut("vericode", code);
            }
            case "/usermanager/register/": {
                if (user == null || user.isEmpty() || p.getString("password") == null) return r(1);
                if (u != null) return r(43);
                JSONObject n = new JSONObject();
                n.put("username", user);
                n.put("password", p.getString("password"));
                n.put("phone", p.containsKey("phone") ? p.getString("phone") : user);
                n.put("nickname", p.containsKey("nickname") ? p.getString("nickname") : user);
                n.put("head", "");
                users.put(user, n);
                return r(0);
            }
            case "/usermanager/login/":
                if (u == null) return r(42);
                if (!u.getString("password").equals(p.getString("password"))) return r(41);
                return userInfo(u);
            case "/usermanager/resetPassword/": {
                if (u == null) return r(42);
                String code = codes.get(user);
                if (code == null || !code.equals(p.getString("vericode"))) return r(1);
                String pwd = p.getString("newpassword");
                if (pwd == null || pwd.isEmpty()) return r(1);
                u.put("password", pwd);
                codes.remove(user);
                return r(0);
            }
            case "/usermanager/logout/":
                return r(u == null ? 42 : 0);
            case "/usermanager/userInfo/":
                if (u == null) return r(42);
                if (!"GET".equals(m)) {
                    for (String k : new String[]{"phone", "nickname"}) if (p.containsKey(k)) u.put(k, p.getString(k));
                    if (p.containsKey("_file")) u.put("head", saveHead(user, p));
                    return r(0).fluentPut("head", u.getString("head"));
                }
                return userInfo(u);
            case "/chat/getUserToken/":
                if (u == null) return r(42);
                if (!tokens.containsKey(user)) tokens.put(user, user + ":" + Long.toHexString(rnd.nextLong() & Long.MAX_VALUE));
                return r(0).fluentPut("token", tokens.get(user));
            // watches and bindings
            case "/common/checkImei/":
                if (!devices.containsKey(imei)) return r(3);
                if (bind(admin, imei) != null) return r(27);
                return r(devices.get(imei).getString("admin") == null ? 0 : 26);
            case "/common/equipmentUse/":
                return equipmentUse(m, p, imei, admin);
            case "/common/equipmentUseByAdmin/": {
                JSONObject d = devices.get(imei);
                String common = p.getString("common_user");
                if (d == null) return r(3);
                if (admin == null || !admin.equals(d.getString("admin"))) return r(2);
                String relation = pending.remove(imei + "|" + common);
                if (relation == null) return r(2);
                if (p.getString("relation") != null && !p.getString("relation").isEmpty()) relation = p.getString("relation");
                addBind(common, imei, "user", relation);
                dropRequests(imei, common);
                return r(0);
            }
            case "/message/pushAppMessage/": {
                if (user == null || !users.containsKey(user)) return r(42);
                message("", user, p.getIntValue("kind"), p.getString("content"), p.getString("summary"));
                if (p.getIntValue("kind") == BIND_REFUSED) {   // summary: "<admin>拒绝您绑定设备"; only that admin's watches
                    String by = String.valueOf(p.getString("summary")).replace("拒绝您绑定设备", "");
                    for (Iterator<String> it = pending.keySet().iterator(); it.hasNext(); ) {
                        String k = it.next(), watch = k.substring(0, k.indexOf('|'));
                        if (k.endsWith("|" + user) && by.equals(devices.get(watch).getString("admin"))) {
                            it.remove();
                            dropRequests(watch, user);
                        }
                    }
                }
                return r(0);
            }
            case "/common/equipmentActiveUseByUser/":
                for (JSONObject b : bindsOf("user", admin)) if (b.getBooleanValue("isactive")) return device(b.getString("imei"), b);
                return r(5);
            case "/equipmentsetting/equipmentInfoList/":
            case "/common/equipmentUseByUser/": {
                JSONArray list = new JSONArray();
                for (JSONObject b : bindsOf("user", admin)) list.add(device(b.getString("imei"), b).fluentRemove("error_no"));
                return r(0).fluentPut("data", list);
            }
            case "/equipmentsetting/equipmentInfo/": {
                if (!devices.containsKey(imei)) return r(3);
                JSONObject b = bind(admin, imei);
                if ("GET".equals(m)) return device(imei, b);
                if (b == null) return r(8);
                JSONObject d = devices.get(imei);
                for (String k : new String[]{"phone", "nickname", "gender", "birthday", "height", "weight"}) {
                    if (p.containsKey(k)) d.put(k, p.getString(k));
                }
                if (p.containsKey("relation")) b.put("relation", p.getString("relation"));
                if (p.containsKey("_file")) d.put("head", saveHead(imei, p));
                return r(0).fluentPut("imei", imei).fluentPut("head", d.getString("head"));
            }
            // commands to the watch
            case "/commander/accuratePositioning/":
            case "/commander/unbindEquipment/":
            case "/commander/silenceCall/":
            case "/commander/findWatch/":
            case "/commander/remotePowerOff/":
            case "/equipmentsetting/wifiListReport/": {
                if (!devices.containsKey(imei)) return r(3);
                JSONObject c = new JSONObject();
                for (Map.Entry<String, Object> e : p.entrySet()) if (!e.getKey().startsWith("_")) c.put(e.getKey(), e.getValue());
                c.put("cmd", path.substring(path.lastIndexOf('/', path.length() - 2) + 1, path.length() - 1));
                c.put("time", now());
                if (!commands.containsKey(imei)) commands.put(imei, new ArrayList<JSONObject>());
                commands.get(imei).add(c);
                List<JSONObject> log = fixes.get(imei);
                if (path.endsWith("accuratePositioning/") && !log.isEmpty()) {   // the watch answers with a GPS fix
                    JSONObject f = log.get(log.size() - 1).clone();
                    f.put("time", c.getString("time"));
                    f.put("mode", 3);
                    f.put("deviation", 10);
                    log.add(f);
                    push(imei, "location", last(imei).toJSONString());
                }
                if (path.endsWith("wifiListReport/")) push(imei, "wifiList", seedDevice(imei).getJSONArray("wifi").toJSONString());
                return r(0);
            }
            // location, sport
            case "/location/last/":
                return devices.containsKey(imei) ? last(imei) : r(3);
            case "/location/history/": {
                if (!devices.containsKey(imei)) return r(3);
                String from = String.valueOf(p.getString("starttime")).replace('T', ' ');
                String to = String.valueOf(p.getString("endtime")).replace('T', ' ');
                JSONArray data = new JSONArray();
                for (JSONObject f : fixes.get(imei)) {
                    String t = f.getString("time").substring(0, 16);
                    if (t.compareTo(from) >= 0 && t.compareTo(to) <= 0) {
                        data.add(fix(f).fluentPut("point", new JSONObject().fluentPut("latitude", f.getDoubleValue("lat")).fluentPut("longitude", f.getDoubleValue("lng"))));
                    }
                }
                return r(0).fluentPut("data", data);
            }
            case "/equipmentsetting/sportInfo/": {
                if (imei == null || imei.isEmpty()) return r(1);
                JSONObject d = seedDevice(imei);
                if (d == null) return r(3);
                JSONObject s = d.getJSONObject("sport").clone();
                return r(0).fluentPut("imei", imei).fluentPut("data", s.fluentPut("imei", imei).fluentPut("date", now().substring(0, 10)));
            }
            // chat, video minutes, payment
            case "/chat/familyGroup/": {
                JSONArray data = new JSONArray(), members = new JSONArray();
                for (JSONObject b : bindsOf("imei", imei)) members.add(b.getString("user"));
                if (!members.isEmpty()) {
                    data.add(new JSONObject().fluentPut("groupid", "g" + imei)
                            .fluentPut("groupname", devices.get(imei).getString("nickname") + "的家庭群").fluentPut("members", members));
                }
                return r(0).fluentPut("data", data);
            }
            case "/chat/videochatminutes/":
                if (!minutes.containsKey(imei)) return r(3);
                return r(0).fluentPut("data", new JSONObject().fluentPut("canuse_minutes", minutes.get(imei)));
            case "/chat/videochatprice/":
                return r(0).fluentPut("data", seed.getJSONArray("prices"));
            case "/wxpay/nifiedpay/": {
                if (!devices.containsKey(imei)) return r(3);
                if (u == null) return r(42);
                if (p.getIntValue("minutes") <= 0 || p.getDoubleValue("total_fee") <= 0) return r(1);
                JSONObject o = new JSONObject();
                o.put("prepayid", "wx" + System.currentTimeMillis() + nextId++);
                o.put("noncestr", Long.toHexString(rnd.nextLong() & Long.MAX_VALUE));
                o.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The sign here is only the upper-case hex of a Java hashCode over prepayid, imei
                // and total_fee. WeChat Pay instead expects an MD5 or HMAC-SHA256 digest over the
                // sorted payment fields and the merchant key, so this value serves only clients
                // that do not check it.
                o.put("sign", Integer.toHexString((o.getString("prepayid") + imei + p.getString("total_fee")).hashCode()).toUpperCase());
                return r(0).fluentPut("data", o);
            }
            // home content, messages, update check
            case "/common/getBanners/": {
                JSONArray data = new JSONArray();
                int count = p.containsKey("count") ? p.getIntValue("count") : Integer.MAX_VALUE;
                for (int i = 1; i <= seed.getJSONArray("banners").size() && i <= count; i++) data.add("/media/banner/" + i + ".png");
                return r(0).fluentPut("data", data);
            }
            case "/common/getAppFuncs/": {
                JSONObject d = devices.get(imei);
                if (d == null) return r(3);
                return r(0).fluentPutAll(seed.getJSONObject("funcs").getJSONObject(d.getString("model")))
                        .fluentPut("model", d.getString("model")).fluentPut("sw_version", d.getString("sw_version"));
            }
            case "/message/pushinfo/":
                if ("DELETE".equals(m)) {
                    for (Iterator<JSONObject> it = messages.iterator(); it.hasNext(); ) {
                        if (it.next().getIntValue("id") == p.getIntValue("id")) {
                            it.remove();
                            return r(0);
                        }
                    }
                    return r(1);
                } else {
                    JSONArray data = new JSONArray();
                    for (JSONObject msg : messages) {
                        boolean mine = imei != null ? imei.equals(msg.getString("imei")) : msg.getString("username").equals(user);
                        if (mine && (!p.containsKey("kind") || p.getIntValue("kind") == msg.getIntValue("kind"))) data.add(msg);
                    }
                    return r(0).fluentPut("data", data);
                }
            case "/jpush/messages/": {   // the push server: hands over, and forgets, what it holds for an alias
                List<JSONObject> held = pushes.remove(p.getString("alias"));
                return r(0).fluentPut("data", held == null ? new JSONArray() : held);
            }
            case "/im/connect/":   // the IM server: the newest client of a user signs the older ones out
            case "/im/online/": {
                String owner = null;
                for (Map.Entry<String, String> t : tokens.entrySet()) if (t.getValue().equals(p.getString("token"))) owner = t.getKey();
                if (owner == null) return r(1);
                if (path.equals("/im/connect/")) imClients.put(owner, p.getString("client"));
                return r(0).fluentPut("newest", p.getString("client").equals(imClients.get(owner)));
            }
            case "/apiv2/app/check": {
                JSONObject data = seed.getJSONObject("app_update").clone();
                data.put("downloadURL", "http://" + p.getString("_host") + "/media/app/watchclient-" + data.getString("buildVersionNo") + ".apk");
                return new JSONObject().fluentPut("code", 0).fluentPut("message", "").fluentPut("data", data);
            }
            default:
                return path.startsWith("/equipmentsetting/") ? setting(m, path.substring(18, path.length() - 1), imei, p) : null;
        }
    }

    /** POST: bind as admin with the wearer's profile (kind present) or ask the admin; PUT: current watch; DELETE: unbind. */
    private JSONObject equipmentUse(String m, JSONObject p, String imei, String user) {
        JSONObject d = devices.get(imei);
        if (d == null) return r(3);
        JSONObject b = bind(user, imei);
        if ("PUT".equals(m)) {
            if (b == null) return r(2);
            for (JSONObject o : bindsOf("user", user)) o.put("isactive", o == b);
            return r(0).fluentPut("imei", imei).fluentPut("head", d.getString("head"));
        }
        if ("DELETE".equals(m)) {
            if (b == null) return r(2);
            boolean reset = "admin".equals(b.getString("permission"));   // the admin leaving resets the watch
            for (JSONObject o : reset ? bindsOf("imei", imei) : java.util.Collections.singletonList(b)) {
                binds.remove(o.getString("user") + "|" + imei);
                List<JSONObject> rest = bindsOf("user", o.getString("user"));
                if (o.getBooleanValue("isactive") && !rest.isEmpty()) rest.get(0).put("isactive", true);
            }
            if (reset) {
                devices.put(imei, freshDevice(imei));
                settings.keySet().removeIf(k -> k.endsWith("|" + imei));
                pending.keySet().removeIf(k -> k.startsWith(imei + "|"));
                messages.removeIf(o -> imei.equals(o.getString("imei")) && o.getIntValue("kind") == BIND_REQUEST);
            }
            return r(0);
        }
        if (user == null || !users.containsKey(user)) return r(2);
        if (b != null) return r(27);
        if (d.getString("admin") == null) {
            if (!p.containsKey("kind")) return r(2);
            for (String k : new String[]{"nickname", "gender", "birthday", "height", "weight", "phone", "kind"}) {
                if (p.containsKey(k)) d.put(k, p.getString(k));
            }
            d.put("admin", user);
            addBind(user, imei, "admin", p.getString("relation"));
            return r(0).fluentPut("imei", imei);
        }
        if (p.containsKey("kind")) return r(6);
        if (bindsOf("imei", imei).size() >= seed.getIntValue("max_users")) return r(6);
        String relation = p.getString("relation") == null ? "" : p.getString("relation");
        pending.put(imei + "|" + user, relation);
        dropRequests(imei, user);
        JSONObject req = new JSONObject().fluentPut("imei", imei).fluentPut("admin_user", d.getString("admin"))
                .fluentPut("common_user", user).fluentPut("relation", relation);
        message(imei, d.getString("admin"), BIND_REQUEST, req.toJSONString(), user + "申请绑定设备" + d.getString("nickname"));
        return r(26);
    }

    /** Per-watch settings: a list (PUT replaces it) or a flat object (PUT/POST merges keys), with the seed defaults before a first save. */
    private JSONObject setting(String m, String name, String imei, JSONObject p) {
        Object def = seed.getJSONObject("defaults").get(name);
        if (def == null) return null;
        if (!devices.containsKey(imei)) return r(3);
        String key = name + "|" + imei;
        Object cur = settings.containsKey(key) ? settings.get(key) : JSON.parse(JSON.toJSONString(def));
        if ("GET".equals(m)) {
            if (cur instanceof JSONArray || "quickdialnumbers".equals(name)) return r(0).fluentPut("imei", imei).fluentPut("data", cur);
            return r(0).fluentPutAll((JSONObject) cur).fluentPut("imei", imei);
        }
        if (cur instanceof JSONArray) {
            JSONArray data = p.getJSONArray("data");
            if (data == null) return r(1);
            if ("contracts".equals(name)) {
                List<String> phones = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    String phone = data.getJSONObject(i).getString("phone");
                    if (phones.contains(phone)) return r(9);
                    phones.add(phone);
                }
            }
            settings.put(key, data);
        } else {
            JSONObject o = (JSONObject) cur;
            for (Map.Entry<String, Object> e : p.entrySet()) {
                if (!e.getKey().startsWith("_") && !e.getKey().equals("imei")) o.put(e.getKey(), e.getValue());
            }
            settings.put(key, o);
        }
        return r(0);
    }

    // ---- helpers

    static JSONObject r(int errorNo) {
        return new JSONObject().fluentPut("error_no", errorNo);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JSONObject userInfo(JSONObject u) {
        return r(0).fluentPutAll(u).fluentRemove("password");
    }

    private JSONObject seedDevice(String imei) {
        for (Object o : seed.getJSONArray("devices")) if (((JSONObject) o).getString("imei").equals(imei)) return (JSONObject) o;
        return null;
    }

    private JSONObject freshDevice(String imei) {
        JSONObject s = seedDevice(imei), d = seed.getJSONObject("device_defaults").clone();
        for (String k : new String[]{"imei", "model", "sw_version", "phone"}) d.put(k, s.getString(k));
        return d;
    }

    /** The watch profile as the app reads it, with the permission and relation of the asking user's binding ("" when unbound). */
    private JSONObject device(String imei, JSONObject b) {
        JSONObject o = r(0).fluentPutAll(devices.get(imei)).fluentRemove("admin");
        o.put("permission", b == null ? "" : b.getString("permission"));
        o.put("relation", b == null ? "" : b.getString("relation"));
        o.put("isactive", b != null && b.getBooleanValue("isactive"));
        return o;
    }

    private JSONObject bind(String user, String imei) {
        return binds.get(user + "|" + imei);
    }

    private List<JSONObject> bindsOf(String field, String value) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject b : binds.values()) if (b.getString(field).equals(value)) l.add(b);
        return l;
    }

    private void addBind(String user, String imei, String permission, String relation) {
        boolean active = false;
        for (JSONObject b : bindsOf("user", user)) active |= b.getBooleanValue("isactive");
        binds.put(user + "|" + imei, new JSONObject().fluentPut("user", user).fluentPut("imei", imei).fluentPut("permission", permission)
                .fluentPut("relation", relation == null ? "" : relation).fluentPut("isactive", !active));
    }

    private void message(String imei, String user, int kind, String content, String summary) {
        messages.add(new JSONObject().fluentPut("id", nextId++).fluentPut("imei", imei).fluentPut("username", user).fluentPut("kind", kind)
                .fluentPut("content", content == null ? "" : content).fluentPut("summary", summary == null ? "" : summary).fluentPut("time", now()));
    }

    /** The watch's newest fix as /location/last/ answers it (empty data before its first). */
    private JSONObject last(String imei) {
        List<JSONObject> log = fixes.get(imei);
        JSONObject data = new JSONObject();
        if (!log.isEmpty()) {
            JSONObject f = log.get(log.size() - 1);
            data = fix(f).fluentPut("point", new JSONObject().fluentPut("latitude", f.getString("lat")).fluentPut("longitude", f.getString("lng")));
            data.put("deviation", f.getIntValue("deviation"));
            data.put("battery", f.getIntValue("battery"));
        }
        return r(0).fluentPut("data", data);
    }

    /** A custom message from the watch for every user bound to it, held by the push server under the user's alias. */
    private void push(String imei, String type, String message) {
        for (JSONObject b : bindsOf("imei", imei)) {
            pushes.computeIfAbsent(b.getString("user"), k -> new ArrayList<>())
                    .add(new JSONObject().fluentPut("content_type", type).fluentPut("message", message));
        }
    }

    private void dropRequests(String imei, String user) {
        messages.removeIf(o -> o.getIntValue("kind") == BIND_REQUEST && imei.equals(o.getString("imei"))
                && user.equals(JSON.parseObject(o.getString("content")).getString("common_user")));
    }

    private String saveHead(String owner, JSONObject p) {
        String name = p.getString("_filename"), ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "/media/head/" + owner + "_" + nextId++ + ext;
        files.put(path, (byte[]) p.get("_file"));
        return path;
    }

    private static JSONObject fix(JSONObject f) {
        return new JSONObject().fluentPut("time", f.getString("time")).fluentPut("mode", f.getIntValue("mode")).fluentPut("address", f.getString("address"));
    }

    /** Query, then the body: JSON (leading '{'), multipart (text parts, file part "_file"/"_filename") or a url-encoded form. */
    private static JSONObject params(HttpExchange ex) throws IOException {
        JSONObject p = new JSONObject();
        p.put("_host", ex.getRequestHeaders().getFirst("Host"));
        form(p, ex.getRequestURI().getRawQuery());
        byte[] body = bytes(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), s = new String(body, ISO);
        if (ct.startsWith("multipart/")) {
            String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : s.split(Pattern.quote(boundary))) {
                int i = part.indexOf("\r\n\r\n");
                Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(i < 0 ? "" : part.substring(0, i));
                if (!n.find()) continue;
                String value = part.substring(i + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                Matcher f = Pattern.compile("filename=\"?([^\";\r\n]*)").matcher(part.substring(0, i));
                if (f.find()) {
                    p.put("_file", value.getBytes(ISO));
                    p.put("_filename", f.group(1));
                } else {
                    p.put(n.group(1), new String(value.getBytes(ISO), UTF8));
                }
            }
        } else if (s.trim().startsWith("{")) {
            p.putAll(JSON.parseObject(new String(body, UTF8)));
        } else {
            form(p, new String(body, UTF8));
        }
        return p;
    }

    private static void form(JSONObject p, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception ignored) {
                // GET queries are not encoded by the app: keep the raw text
            }
            p.put(k, v);
        }
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] b, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        OutputStream o = ex.getResponseBody();
        o.write(b);
        o.close();
    }

    /** A solid-colour RGB PNG (banner placeholders). */
    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int o = y * (1 + w * 3) + 1 + x * 3;
                raw[o] = (byte) (rgb >> 16);
                raw[o + 1] = (byte) (rgb >> 8);
                raw[o + 2] = (byte) rgb;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(), z = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        d.write(raw);
        d.close();
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(ISO));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
