/*
 * Stand-in for the vendor's servers, which can't be had here: ONE small server that does the real
 * work for every server the app talks to, all on http://127.0.0.1:<httpPort>:
 *  - S1/S1' auth: /login.php, /register.php, /check_user_exists.php, /send_sms_captcha.php,
 *    /reset_password.php, /change_password.php, /get_countries.php (JSON, either body encoding),
 *    /api/user-logout, /api/get-integral, /api/update-integral (plain text, as their callers read);
 *  - S2 cup API: /api/<name>.php, envelope {"result":"success"|"fail","errror":"<code>"};
 *  - S3 SmartShow API: /Home/<Controller>/<action>, envelope {"errcode":..,"errmsg":"success"|..},
 *    auth_id + access_token must be the pair issued by login.php, else errcode "2000";
 *  - S4 push attestation: POST / with client_id, auth_id, token;
 *  - S7 APK check: POST /index.php action=checkNewestVersion; GET /update_pakage/smart-show.apk;
 *  - images (/img/..., /flags/...) and small HTML pages for every other path (web views).
 * Plus the push socket (SocketHub) and a UDP port where the cup stand-in takes its Wi-Fi set-up.
 * Everything is kept in memory and every answer is computed from the store (see Stats).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Holds every user, cup, SMS code, image and share page in memory, and serves them over one
 * loopback HTTP server, the SocketHub push socket and a UDP port, all of which start must create
 * before any other method runs. Each request folds its query string and body into one parameter
 * map, where body values overwrite query values of the same name, and then route picks a handler
 * from the path under the single lock. Friend links are kept on both users: 1 means friends, 0
 * means a request was sent and -1 means a request was received. Friend events, shakes and notices
 * go out as push lines through hub, and lines for offline users are kept only where keep is true.
 */
public class StandInServer {
    /** All store access holds this lock. */
    public final Object lock = new Object();
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Cup> cups = new LinkedHashMap<String, Cup>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, Integer> smsSent = new HashMap<String, Integer>();   // phone|day -> count
    final Map<String, byte[]> images = new HashMap<String, byte[]>();
    final Map<String, String> shares = new HashMap<String, String>();
    /** What the APK check answers ([{"id":1,"verName":..,"verCode":..}]); raise it to offer an update. */
    public volatile int apkVerCode = 1;
    public volatile String apkVerName = "1.0";
    private int counter;
    private final SecureRandom random = new SecureRandom();

    private HttpServer http;
    private ExecutorService executor;
    SocketHub hub;
    private DatagramSocket udp;

    // ------------------------------------------------------------------ start / stop / store API

    /** Starts the HTTP server, the push socket and the cup's UDP port (0 = any free port). */
    public static StandInServer start(int httpPort, int socketPort, int udpPort) throws IOException {
        final StandInServer s = new StandInServer();
        InetAddress lo = InetAddress.getLoopbackAddress();
        s.http = HttpServer.create(new InetSocketAddress(lo, httpPort), 50);
        s.executor = Executors.newCachedThreadPool();
        s.http.setExecutor(s.executor);
        s.http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                s.handle(ex);
            }
        });
        s.http.start();
        s.hub = new SocketHub(s, socketPort);
        s.udp = new DatagramSocket(new InetSocketAddress(lo, udpPort));
        Thread t = new Thread(new Runnable() {
            public void run() {
                s.udpLoop();
            }
        }, "standin-cup-udp");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return hub.port();
    }

    public int cupPort() {
        return udp.getLocalPort();
    }

    /** True while the user's app holds the push socket (bound by attestation or the login line). */
    public boolean isConnected(String phone) {
        return hub.isConnected(phone);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + httpPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        hub.stop();
        udp.close();
    }

    public User addUser(String phone, String password, String nickname) {
        synchronized (lock) {
            User u = new User(phone, password, nickname);
            users.put(phone, u);
            message(u, "system", "text", "Welcome to SmartShow", "Welcome, " + nickname + "! Drink well today.");
            return u;
        }
    }

    public User user(String phone) {
        synchronized (lock) {
            return phone == null ? null : users.get(phone);
        }
    }

    /** The last SMS code issued to the phone, or null. */
    public String smsCode(String phone) {
        synchronized (lock) {
            return smsCodes.get(phone);
        }
    }

    /** A cup the server knows (offline, not configured, unbound). Also the cup that answers Wi-Fi set-up. */
    public Cup addCup(String uid) {
        synchronized (lock) {
            Cup c = cups.get(uid);
            if (c == null) cups.put(uid, c = new Cup(this, uid));
            return c;
        }
    }

    public Cup cup(String uid) {
        synchronized (lock) {
            return cups.get(uid);
        }
    }

    /** Binds the cup (created if unknown) to the user; it becomes the user's current cup. */
    public Cup bindCup(String phone, String uid) {
        synchronized (lock) {
            Cup c = addCup(uid);
            User u = users.get(phone);
            if (c.owner != null && users.get(c.owner) != null) users.get(c.owner).cups.remove(uid);
            c.owner = phone;
            if (u != null) {
                u.cups.remove(uid);
                u.cups.add(uid);
            }
            return c;
        }
    }

    /** Pushes a system notice (server_notice / NOTICE_SERVER) to every user. */
    public void serverNotice(String text) {
        synchronized (lock) {
            for (String p : users.keySet())
                hub.push(p, Json.write(Json.obj("type", "server_notice", "kind", "NOTICE_SERVER", "alert", text)), false);
        }
    }

    /** Starts on the given ports (args http socket udp, default 8080 5000 7001) with a demo user. */
    public static void main(String[] args) throws Exception {
        int hp = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int sp = args.length > 1 ? Integer.parseInt(args[1]) : 5000;
        int up = args.length > 2 ? Integer.parseInt(args[2]) : 7001;
        StandInServer s = start(hp, sp, up);
        User demo = s.addUser("13800000000", "123456", "Demo");
        User friend = s.addUser("13800000001", "123456", "Friend");
        synchronized (s.lock) {
            demo.friends.put(friend.phone, 1);
            friend.friends.put(demo.phone, 1);
            demo.lon = 116.397; demo.lat = 39.908;
            friend.lon = 116.410; friend.lat = 39.915;
        }
        Cup cup = s.bindCup(demo.phone, "VISAD112016012351TV1");
        cup.setWifi("DemoWiFi", -55).setOnline(true);
        long now = System.currentTimeMillis(), h = 3600000L;
        cup.drinkAt(now - 26 * h, 250);
        cup.drinkAt(now - 25 * h, 300);
        cup.drinkAt(now - 2 * h, 200);
        cup.drinkAt(now - h, 150);
        cup.setState(45, 350, 60, 600, 0);
        System.out.println("stand-in server: " + s.baseUrl() + "  socket 127.0.0.1:" + s.socketPort()
                + "  cup udp 127.0.0.1:" + s.cupPort());
        System.out.println("demo user 13800000000 / 123456, cup VISAD112016012351TV1; friend 13800000001 / 123456");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Reply json(Object o) {
        return text(200, "application/json; charset=utf-8", Json.write(o));
    }

    static Reply text(int status, String type, String s) {
        try {
            return new Reply(status, type, s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Map<String, String> p = new HashMap<String, String>();
            Map<String, byte[]> files = new HashMap<String, byte[]>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            parseBody(ex.getRequestHeaders().getFirst("Content-Type"), body, p, files);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null ? baseUrl() : "http://" + host;
            synchronized (lock) {
                r = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), p, files, base);
            }
        } catch (Throwable t) {
            r = text(500, "text/plain; charset=utf-8", "stand-in error: " + t);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        if (r.body.length > 0) ex.getResponseBody().write(r.body);
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) bos.write(b, 0, n);
        return bos.toByteArray();
    }

    static void parseForm(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** multipart/form-data (boundary from the header), urlencoded, or a flat JSON object. */
    static void parseBody(String type, byte[] body, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        if (body.length == 0) return;
        String t = type == null ? "" : type.toLowerCase(Locale.US);
        if (t.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!m.find()) return;
            String raw = new String(body, "ISO-8859-1");
            String delim = "--" + m.group(1);
            int pos = raw.indexOf(delim);
            while (pos >= 0) {
                int start = pos + delim.length();
                if (raw.startsWith("--", start)) break;
                int next = raw.indexOf(delim, start);
                if (next < 0) break;
                String part = raw.substring(start, next);
                if (part.startsWith("\r\n")) part = part.substring(2);
                if (part.endsWith("\r\n")) part = part.substring(0, part.length() - 2);
                int he = part.indexOf("\r\n\r\n");
                if (he >= 0) {
                    String headers = part.substring(0, he);
                    byte[] content = part.substring(he + 4).getBytes("ISO-8859-1");
                    Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                    if (n.find()) {
                        if (headers.contains("filename=")) files.put(n.group(1), content);
                        else p.put(n.group(1), new String(content, "UTF-8"));
                    }
                }
                pos = next;
            }
        } else if (t.contains("json")) {
            Map<String, Object> m = Json.parseObject(new String(body, "UTF-8"));
            if (m != null) for (Map.Entry<String, Object> e : m.entrySet())
                p.put(e.getKey(), e.getValue() instanceof String ? (String) e.getValue() : Json.write(e.getValue()));
        } else {
            parseForm(new String(body, "UTF-8"), p);
        }
    }

    private Reply route(String method, String path, Map<String, String> p, Map<String, byte[]> files, String base) {
        if (path == null || path.isEmpty()) path = "/";
        if (path.startsWith("/img/") || path.startsWith("/flags/")) {
            byte[] b = images.get(path);
            return new Reply(200, b != null && path.endsWith(".jpg") ? "image/jpeg" : "image/png", b != null ? b : PNG);
        }
        if (path.endsWith("/update_pakage/smart-show.apk"))
            return text(200, "application/vnd.android.package-archive", "stand-in apk " + apkVerName);
        int home = path.indexOf("/Home/");
        if (home >= 0) return home(path.substring(home + 1).replaceAll("(\\.html|/)+$", ""), p, base);
        Matcher api = Pattern.compile("/api/([A-Za-z_]+)\\.php$").matcher(path);
        if (api.find()) return json(cupApi(api.group(1), p, files, base));
        if (path.endsWith("/api/user-logout") || path.endsWith("/api/get-integral") || path.endsWith("/api/update-integral"))
            return text(200, "text/plain; charset=utf-8", authText(path.substring(path.lastIndexOf('/') + 1), p));
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (Arrays.asList("login.php", "register.php", "check_user_exists.php", "send_sms_captcha.php",
                "reset_password.php", "change_password.php", "get_countries.php").contains(last))
            return json(auth(last, p, base));
        if ("checkNewestVersion".equals(p.get("action")))
            return json(Json.arr(Json.obj("id", 1, "verName", apkVerName, "verCode", apkVerCode)));
        if (path.equals("/") && p.containsKey("client_id")) return json(attest(p));
        return page(path, p, base);
    }

    // ------------------------------------------------------------------ S1 auth

    static Map<String, Object> s1fail(String code) {
        return Json.obj("result", code, "error", code);
    }

    private String newToken() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    /**
     * JSON for both encodings (UI.Login/Register send urlencoded, ResetPwd/UpdatePwd multipart, and
     * all read JSON). Failure = {"result":"<code>","error":"<code>"}: callers read either key.
     */
    private Map<String, Object> auth(String name, Map<String, String> p, String base) {
        String phone = val(p, "username");
        User u = users.get(phone);
        if (name.equals("get_countries.php")) {
            boolean zh = "zh".equals(p.get("lang"));
            String[][] c = {{"cn", "中国", "China", "86"}, {"hk", "中国香港", "Hong Kong", "852"},
                    {"tw", "中国台湾", "Taiwan", "886"}, {"us", "美国", "United States", "999"},
                    {"jp", "日本", "Japan", "81"}, {"gb", "英国", "United Kingdom", "44"}};
            List<Object> data = new ArrayList<Object>();
            for (String[] r : c)
                data.add(Json.obj("name", zh ? r[1] : r[2], "flag_url", base + "/flags/" + r[0] + ".png", "nationcode", r[3]));
            return Json.obj("result", "success", "data", data);
        }
        if (name.equals("send_sms_captcha.php")) {        // 4-digit code, at most 10 a day per phone
            String ph = val(p, "phone");
            if (ph.isEmpty()) return s1fail("101");
            if (!ph.matches("\\d{5,15}")) return s1fail("103");
            String key = ph + "|" + Stats.fmt(Stats.DAY, System.currentTimeMillis());
            int n = smsSent.containsKey(key) ? smsSent.get(key) : 0;
            if (n >= 10) return s1fail("104");
            smsSent.put(key, n + 1);
            smsCodes.put(ph, String.valueOf(1000 + random.nextInt(9000)));
            return Json.obj("result", "success");
        }
        if (phone.isEmpty()) return s1fail("101");
        if (name.equals("check_user_exists.php")) {       // "success" = the number is NOT registered
            return u == null ? Json.obj("result", "success") : s1fail("103");
        }
        if (name.equals("register.php")) {
            if (val(p, "password").isEmpty() || val(p, "captcha").isEmpty()) return s1fail("101");
            if (u != null) return s1fail("103");
            if (!val(p, "captcha").equals(smsCodes.get(phone))) return s1fail("104");
            smsCodes.remove(phone);
            u = addUser(phone, val(p, "password"), val(p, "nickname").isEmpty() ? phone : val(p, "nickname"));
            u.token = newToken();
            return Json.obj("result", "success", "auth_id", u.phone, "token", u.token);
        }
        if (name.equals("login.php")) {                    // the token lives until logout / password reset
            if (val(p, "password").isEmpty()) return s1fail("101");
            if (u == null) return s1fail("106");
            if (!u.password.equals(val(p, "password"))) return s1fail("104");
            if (u.token == null) u.token = newToken();
            return Json.obj("result", "success", "auth_id", u.phone, "token", u.token);
        }
        if (name.equals("reset_password.php")) {
            if (val(p, "password").isEmpty() || val(p, "captcha").isEmpty()) return s1fail("101");
            if (u == null) return s1fail("108");
            if (!val(p, "captcha").equals(smsCodes.get(phone))) return s1fail("104");
            smsCodes.remove(phone);
            u.password = val(p, "password");
            u.token = null;
            return Json.obj("result", "success");
        }
        if (name.equals("change_password.php")) {         // UpdatePwd: 105 relogin, 107 wrong old password
            if (val(p, "password").isEmpty() || val(p, "old_password").isEmpty()) return s1fail("101");
            if (u == null) return s1fail("105");
            if (!u.password.equals(val(p, "old_password"))) return s1fail("107");
            u.password = val(p, "password");
            return Json.obj("result", "success");
        }
        return s1fail("101");
    }

    /** The /api/ text endpoints of S1 (only plain-text callers exist for them). */
    private String authText(String name, Map<String, String> p) {
        User u = users.get(val(p, "username"));
        if (val(p, "api_token").isEmpty()) return "error:001";
        if (u == null) return "error:003";
        if (name.equals("user-logout")) {
            u.token = null;
            return "success";
        }
        if (name.equals("get-integral")) return Json.write(Json.obj("total", String.valueOf(Stats.accumulated(u))));
        String today = Stats.fmt(Stats.DAY, System.currentTimeMillis());   // update-integral: once a day
        if (today.equals(u.lastShareDay)) return "error:005";
        u.lastShareDay = today;
        u.bonusIntegral += Math.max(0, SocketHub.toInt(p.get("amount"), 1));
        return "success";
    }

    // ------------------------------------------------------------------ S4 attestation

    private Map<String, Object> attest(Map<String, String> p) {
        User u = users.get(val(p, "auth_id"));
        if (u == null || u.token == null || !u.token.equals(val(p, "token")))
            return Json.obj("errcode", "2000", "errmsg", "token invalid");
        if (!hub.bind(val(p, "client_id"), u.phone)) return Json.obj("errcode", "4004", "errmsg", "no such client");
        return Json.obj("errcode", "0", "errmsg", "success");
    }

    // ------------------------------------------------------------------ S2 cup API

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.obj("result", "success");
        m.putAll(Json.obj(kv));
        return m;
    }

    static Map<String, Object> fail(String code) {
        return Json.obj("result", "fail", "errror", code);
    }

    static String val(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    /** A cup by uid as given, else upper-cased (the app upper-cases scanned ids). */
    Cup findCup(String uid) {
        Cup c = cups.get(uid);
        return c != null ? c : cups.get(uid.toUpperCase(Locale.US));
    }

    private Cup currentCup(User u) {
        return u.cups.isEmpty() ? null : cups.get(u.cups.get(u.cups.size() - 1));
    }

    private boolean isFriend(User a, String b) {
        return Integer.valueOf(1).equals(a.friends.get(b));
    }

    private Map<String, Object> cupApi(String name, Map<String, String> p, Map<String, byte[]> files, String base) {
        if (val(p, "api_token").isEmpty()) return fail("102");
        if (name.equals("send_message_agent")) return val(p, "msg_id").isEmpty() ? fail("101") : ok();
        // The caller: mymobile, else mobile, else auth_id; accept/refuse name the accepting user in myfriend.
        boolean swapped = name.equals("accept_addfriend") || name.equals("refuse_addfriend");
        String key = swapped ? val(p, "myfriend") : !val(p, "mymobile").isEmpty() ? val(p, "mymobile")
                : !val(p, "mobile").isEmpty() ? val(p, "mobile") : val(p, "auth_id");
        if (key.isEmpty()) return fail("101");
        User me = users.get(key);
        if (me == null) return fail("104");
        String other = swapped ? val(p, "mymobile") : val(p, "myfriend");
        User them = users.get(other);
        Cup cup = currentCup(me);

        if (name.equals("get_cupstate")) {
            if (cup == null) return fail("106");
            return ok("cup", cup.uid, "temp", String.valueOf(cup.temp), "amount", String.valueOf(cup.amount),
                    "tds", String.valueOf(cup.tds), "electric", String.valueOf(cup.electric),
                    "charge", String.valueOf(cup.charge), "is_online", cup.online ? 1 : 0);
        }
        if (name.equals("make_cup_update_state")) return ok();
        if (name.equals("get_my_score")) return Stats.scoreInfo(me);
        if (name.equals("get_friends_details")) {
            if (them == null || !isFriend(me, other)) return fail("106");
            return Stats.scoreInfo(them);
        }
        if (name.equals("get_my_donated_info")) {          // per year: [year, points, yuan, kg of water (1 l = 1 kg)]
            List<Object> data = new ArrayList<Object>();
            for (Map.Entry<String, Integer> e : Stats.totals(me, Stats.YEAR, "").entrySet()) {
                int pts = Stats.points(me, e.getKey());
                data.add(Json.arr(e.getKey(), String.valueOf(pts), money(pts),
                        BigDecimal.valueOf(e.getValue(), 3).stripTrailingZeros().toPlainString()));
            }
            int acc = Stats.accumulated(me);
            return ok("accumulated_score", String.valueOf(acc), "accumulated_donated", money(acc),
                    "data", data, "donate_rank", String.valueOf(rank(me)), "nickname", me.nickname);
        }
        if (name.equals("get_best_drink_time_water")) {
            Map<String, Object> b = Stats.best(me);
            return b == null ? fail("106") : b;
        }
        if (name.equals("get_drinkdata") || name.equals("get_drinkdata_history")) {
            User who = me;
            if (!val(p, "friend").isEmpty()) {
                who = users.get(val(p, "friend"));
                if (who == null || !isFriend(me, who.phone)) return fail("106");
            }
            try {
                if (name.equals("get_drinkdata")) {
                    Map<String, Object> d = Stats.drinkData(who, val(p, "mode"), val(p, "time"), val(p, "start_time"), val(p, "end_time"));
                    return d == null ? fail("106") : ok("data", d);
                }
                List<Object> rows = Stats.history(who, val(p, "mode"), val(p, "time"), val(p, "start_time"), val(p, "end_time"));
                return rows == null ? fail("106") : ok("data", rows);
            } catch (IllegalArgumentException e) {
                return fail(e.getMessage());
            }
        }
        if (name.equals("add_cup")) {                       // 106 bound to someone else, 107 unknown cup
            Cup c = findCup(val(p, "mycup"));
            if (val(p, "mycup").isEmpty()) return fail("101");
            if (c == null) return fail("107");
            if (c.owner != null && !c.owner.equals(me.phone)) return fail("106");
            bindCup(me.phone, c.uid);
            return ok();
        }
        if (name.equals("del_cup")) {
            Cup c = findCup(val(p, "mycup"));
            if (c == null || !me.phone.equals(c.owner)) return fail("106");
            c.owner = null;
            me.cups.remove(c.uid);
            return ok();
        }
        if (name.equals("get_cuplist")) return me.cups.isEmpty() ? fail("106") : ok("mycup", new ArrayList<Object>(me.cups));
        if (name.equals("get_userinfo")) return profile(me);
        if (name.equals("post_userinfo")) {
            updateProfile(me, p);
            return profile(me);
        }
        if (name.equals("post_userlocation")) {
            try {
                me.lon = Double.valueOf(val(p, "lng"));
                me.lat = Double.valueOf(val(p, "lat"));
            } catch (NumberFormatException e) {
                return fail("101");
            }
            return ok();
        }
        if (name.equals("get_nearby_user")) {               // 10 a page, nearest first
            if (me.lat == null || me.lon == null) return fail("107");
            List<Object> rows = new ArrayList<Object>();
            for (User o : nearby(me, Math.max(1, SocketHub.toInt(p.get("pages"), 1)), 10)) {
                Integer st = me.friends.get(o.phone);
                rows.add(Json.obj("mobile", o.phone, "picture", o.picture, "nickname", o.nickname, "sex", o.sex,
                        "age", Stats.age(o.birthday), "accepted", st == null ? "0" : st == 1 ? "1" : "-1",   // distance in whole metres, as ListViewSampleAdapter reads it
                        "distance", String.valueOf(Math.round(Stats.km(me.lat, me.lon, o.lat, o.lon) * 1000)), "signature", o.signature));
            }
            return rows.isEmpty() ? fail("106") : ok("location_user", rows);
        }
        if (name.equals("get_friends")) {
            if (me.friends.isEmpty()) return fail("106");
            boolean unread = false;
            for (User.Notice n : me.notices) unread |= !n.read;
            List<Object> rows = new ArrayList<Object>();
            for (Map.Entry<String, Integer> e : me.friends.entrySet()) {
                User f = users.get(e.getKey());
                if (f == null) continue;
                Cup fc = currentCup(f);
                Integer sent = me.shakesSent.get(f.phone);
                rows.add(Json.obj("mobile", f.phone, "cup", fc == null ? "" : fc.uid, "nickname", f.nickname,
                        "remark", me.remarks.containsKey(f.phone) ? me.remarks.get(f.phone) : "",
                        "accepted", e.getValue(), "picture", f.picture, "signature", f.signature,
                        "today_score", String.valueOf(Stats.score(Stats.todayTotal(f), f.needwater)),
                        "notice_sum", sent == null ? 0 : sent, "set_remind", me.remind.contains(f.phone) ? 1 : 0,
                        "drink_scale", Stats.score(Stats.todayTotal(f), f.needwater) + "%"));
            }
            Collections.sort(rows, new Comparator<Object>() {    // FriendAdapter's medals go by position: highest today_score first
                public int compare(Object a, Object b) {
                    return Integer.parseInt((String) ((Map<?, ?>) b).get("today_score"))
                            - Integer.parseInt((String) ((Map<?, ?>) a).get("today_score"));
                }
            });
            return ok("notice_beRead", unread ? 0 : 1, "sync_add", rows);
        }
        if (name.equals("add_friend")) {                    // 106 already friends, 107 self, 108 no such user
            if (them == null) return fail("108");
            if (them == me) return fail("107");
            String code = requestFriend(me, them);
            return code == null ? ok() : fail(code);
        }
        if (name.equals("accept_addfriend") || name.equals("refuse_addfriend")) {
            if (them == null) return fail("106");
            String code = answerRequest(me, them, name.startsWith("accept"));
            return code == null ? ok() : fail(code);
        }
        if (name.equals("del_friend")) {
            if (them == null || !me.friends.containsKey(other)) return fail("106");
            removeFriend(me, them);
            return ok();
        }
        if (name.equals("set_remind")) {                    // keeps only accepted friends
            me.remind.clear();
            for (String f : val(p, "data").split(",")) if (isFriend(me, f.trim())) me.remind.add(f.trim());
            return ok();
        }
        if (name.equals("get_remind")) return me.remind.isEmpty() ? fail("106") : ok("friend", new ArrayList<Object>(me.remind));
        if (name.equals("set_friend_remark")) {
            String f = val(p, "friend_id");
            if (!me.friends.containsKey(f)) return fail("106");
            me.remarks.put(f, val(p, "remark"));
            return ok();
        }
        if (name.equals("shake_notice_agent")) {
            String code = shakeRemindList(me.phone);
            return code == null ? ok() : fail(code);
        }
        if (name.equals("get_shake_list_state")) {          // who shook me today
            List<Object> l = new ArrayList<Object>();
            String today = Stats.fmt(Stats.DAY, System.currentTimeMillis());
            for (User.Notice n : me.notices)
                if (Stats.fmt(Stats.DAY, n.time).equals(today) && !l.contains(n.from)) l.add(n.from);
            return ok("friend", l);
        }
        if (name.equals("get_shake_notice")) {              // one row per sender, newest first; then all read
            Map<String, List<User.Notice>> by = new LinkedHashMap<String, List<User.Notice>>();
            List<User.Notice> all = new ArrayList<User.Notice>(me.notices);
            Collections.reverse(all);
            for (User.Notice n : all) {
                if (!by.containsKey(n.from)) by.put(n.from, new ArrayList<User.Notice>());
                by.get(n.from).add(n);
            }
            List<Object> rows = new ArrayList<Object>();
            for (Map.Entry<String, List<User.Notice>> e : by.entrySet()) {
                List<Object> times = new ArrayList<Object>();
                boolean read = true;
                for (User.Notice n : e.getValue()) {
                    times.add(Stats.fmt(Stats.STAMP, n.time));
                    read &= n.read;
                }
                User f = users.get(e.getKey());
                rows.add(Json.obj("time", times, "friend", e.getKey(), "be_read", read ? 1 : 0,
                        "notice_sum", times.size(), "picture", f == null ? "" : f.picture,
                        "nickname", f == null ? e.getKey() : f.nickname));
            }
            for (User.Notice n : me.notices) n.read = true;
            return ok("data", rows);
        }
        if (name.equals("upload_img")) {
            byte[] img = files.get("image");
            if (img == null) return fail("101");
            me.picture = base + storeImage(img, me.phone);
            return ok("picture", me.picture);
        }
        if (name.equals("create_shared_link")) {
            byte[] img = files.get("image");
            String id = String.valueOf(++counter);
            String pic = img == null ? "" : base + storeImage(img, "share" + id);
            shares.put(id, "<h1>" + esc(me.nickname) + "</h1><p>" + ("1".equals(val(p, "share_type")) ? "Charity" : "Drinking habit")
                    + ": " + esc(val(p, "integral")) + " points" + (p.containsKey("ranking") ? ", donated " + esc(val(p, "donation"))
                    + ", rank " + esc(val(p, "ranking")) : "") + "</p>" + (pic.isEmpty() ? "" : "<img src=\"" + pic + "\">"));
            return ok("link", base + "/share/" + id);
        }
        if (name.equals("search_my_cup")) {                 // 106 no cup, 107 cup offline
            if (cup == null) return fail("106");
            if (!cup.online) return fail("107");
            cup.findRequests++;
            return ok();
        }
        if (name.equals("get_fixed_notice")) return ok("data", new LinkedHashMap<String, Object>(me.fixedNotices));
        if (name.equals("set_fixed_notice")) {              // {"HH:mm":"ml",...}, at most 5
            Map<String, Object> m = Json.parseObject(val(p, "data"));
            if (m == null || m.size() > 5) return fail("101");
            me.fixedNotices.clear();
            for (Map.Entry<String, Object> e : m.entrySet()) me.fixedNotices.put(e.getKey(), SocketHub.str(e.getValue()));
            return ok();
        }
        if (name.equals("get_smart_notice")) {              // every 2 h of the work day, needwater shared out
            List<Object> l = new ArrayList<Object>();
            int n = Math.max(1, (me.endWork - me.startWork) / 2 + 1);
            for (int h = me.startWork; h <= me.endWork; h += 2)
                l.add(String.format(Locale.US, "%02d:00  %d ml", h, me.needwater / n));
            return ok("data", l);
        }
        if (name.equals("get_device_mac")) {
            if (cup == null) return fail("106");
            return ok("mac", cup.mac, "ssid", cup.online ? cup.ssid : "", "rssi", cup.rssi);
        }
        return fail("101");
    }

    static String money(int points) {
        return String.format(Locale.US, "%.2f", points / 100.0);
    }

    /** 1 + the number of users with a higher accumulated score. */
    private int rank(User me) {
        int mine = Stats.accumulated(me), r = 1;
        for (User o : users.values()) if (o != me && Stats.accumulated(o) > mine) r++;
        return r;
    }

    private String km(User a, User b) {
        return String.format(Locale.US, "%.2f", Stats.km(a.lat, a.lon, b.lat, b.lon));
    }

    /** Other users with a location, nearest first, the given 1-based page. */
    private List<User> nearby(final User me, int page, int size) {
        List<User> l = new ArrayList<User>();
        for (User o : users.values()) if (o != me && o.lat != null && o.lon != null) l.add(o);
        Collections.sort(l, new Comparator<User>() {
            public int compare(User a, User b) {
                return Double.compare(Stats.km(me.lat, me.lon, a.lat, a.lon), Stats.km(me.lat, me.lon, b.lat, b.lon));
            }
        });
        int from = (page - 1) * size;
        return from >= l.size() ? new ArrayList<User>() : l.subList(from, Math.min(l.size(), from + size));
    }

    private String storeImage(byte[] img, String name) {
        String path = "/img/u/" + name + "_" + (++counter) + ".jpg";
        images.put(path, img);
        return path;
    }

    private Map<String, Object> profile(User u) {
        return ok("picture", u.picture, "nickname", u.nickname, "sex", u.sex, "birthday", u.birthday,
                "height", u.height, "weight", u.weight, "scene", u.scene, "notice", u.notice, "other", u.other,
                "constitution", u.constitution, "recommend", String.valueOf(u.recommend), "needwater", u.needwater,
                "signature", u.signature, "buzzer", u.buzzer, "smart_notice", u.smartNotice,
                "fixed_notice", u.fixedNotice, "start_work_time", String.valueOf(u.startWork),
                "end_work_time", String.valueOf(u.endWork), "language", u.language);
    }

    /** Stores the fields sent; recommend without needwater sets the suggested need (30 ml/kg, else 2000). */
    private void updateProfile(User u, Map<String, String> p) {
        if (p.containsKey("nickname")) u.nickname = val(p, "nickname");
        if (p.containsKey("sex")) u.sex = val(p, "sex");
        if (p.containsKey("birthday")) u.birthday = val(p, "birthday");
        if (p.containsKey("height")) u.height = val(p, "height");
        if (p.containsKey("weight")) u.weight = val(p, "weight");
        if (p.containsKey("scene")) u.scene = val(p, "scene");
        if (p.containsKey("constitution")) u.constitution = val(p, "constitution");
        if (p.containsKey("signature")) u.signature = val(p, "signature");
        if (p.containsKey("other")) u.other = val(p, "other");
        if (p.containsKey("smart_notice")) u.smartNotice = val(p, "smart_notice");
        if (p.containsKey("fixed_notice")) u.fixedNotice = val(p, "fixed_notice");
        if (p.containsKey("language")) u.language = val(p, "language");
        if (p.containsKey("lang_version")) u.language = val(p, "lang_version");
        u.notice = SocketHub.toInt(p.get("notice"), u.notice);
        u.buzzer = SocketHub.toInt(p.get("buzzer"), u.buzzer);
        u.startWork = SocketHub.toInt(p.get("start_work_time"), u.startWork);
        u.endWork = SocketHub.toInt(p.get("end_work_time"), u.endWork);
        u.recommend = SocketHub.toInt(p.get("recommend"), u.recommend);
        if (p.containsKey("needwater")) {
            u.needwater = SocketHub.toInt(p.get("needwater"), u.needwater);
        } else if (p.containsKey("recommend")) {
            int kg = SocketHub.toInt(u.weight, 0);
            u.needwater = kg > 0 ? Math.round(kg * 30 / 100f) * 100 : 2000;
        }
    }

    // ------------------------------------------------------------------ friends, shakes, pushes

    /** Friend request me -> them; null on success, else the S2 code. Pushes beadding (or acceptadd). */
    private String requestFriend(User me, User them) {
        Integer st = me.friends.get(them.phone);
        if (st != null && st == 1) return "106";
        if (st != null && st == -1) return answerRequest(me, them, true);   // they asked first: accept
        me.friends.put(them.phone, 0);
        them.friends.put(me.phone, -1);
        pushEvent(them.phone, "beadding", me);
        return null;
    }

    /** me answers them's request; null on success, 106 no request, 107 already friends. */
    private String answerRequest(User me, User them, boolean accept) {
        Integer st = me.friends.get(them.phone);
        if (st != null && st == 1) return "107";
        if (st == null || st != -1) return "106";
        if (accept) {
            me.friends.put(them.phone, 1);
            them.friends.put(me.phone, 1);
            pushEvent(them.phone, "acceptadd", me);
        } else {
            me.friends.remove(them.phone);
            them.friends.remove(me.phone);
            pushEvent(them.phone, "refuse", me);
        }
        return null;
    }

    private void removeFriend(User me, User them) {
        me.friends.remove(them.phone);
        them.friends.remove(me.phone);
        me.remind.remove(them.phone);
        them.remind.remove(me.phone);
        pushEvent(them.phone, "bedelete", me);
    }

    private void pushEvent(String to, String type, User from) {
        hub.push(to, Json.write(Json.obj("type", type, "from", from.phone, "alert", alertFor(type, from))), true);
    }

    /** Alert texts avoid the other event words (the app matches substrings of the whole line). */
    String alertFor(String type, User from) {
        String n = from == null ? "Someone" : from.nickname.isEmpty() ? from.phone : from.nickname;
        if (type.equals("beadding")) return n + " (" + (from == null ? "" : from.phone) + ") wants to add you as a friend";
        if (type.equals("acceptadd")) return n + " accepted your friend request";
        if (type.equals("refuse")) return n + " declined your friend request";
        if (type.equals("bedelete")) return n + " removed you from the friend list";
        if (type.equals("shake")) return n + " reminds you to drink water";
        return n + ": " + type;
    }

    /** Stores a shake notice for `to` and pushes the shake line. */
    void shake(String from, String to) {
        User f = users.get(from), t = users.get(to);
        if (f == null || t == null) return;
        t.notices.add(new User.Notice(from, System.currentTimeMillis()));
        Integer n = f.shakesSent.get(to);
        f.shakesSent.put(to, n == null ? 1 : n + 1);
        pushEvent(to, "shake", f);
    }

    /** Shakes every friend on the remind list; null on success, 106 no friends, 107 none to remind. */
    String shakeRemindList(String phone) {
        User me = users.get(phone);
        if (me == null) return "104";
        boolean any = false;
        for (Integer st : me.friends.values()) any |= st == 1;
        if (!any) return "106";
        List<String> targets = new ArrayList<String>();
        for (String f : me.remind) if (isFriend(me, f)) targets.add(f);
        if (targets.isEmpty()) return "107";
        for (String f : targets) shake(phone, f);
        return null;
    }

    /** Tells connected friends that a user came online / went offline (not kept for later). */
    void friendStateChanged(String phone, boolean online) {
        User u = users.get(phone);
        if (u == null) return;
        String state = online ? "online" : "offline";
        for (Map.Entry<String, Integer> e : u.friends.entrySet())
            if (e.getValue() == 1)
                hub.push(e.getKey(), Json.write(Json.obj("type", "friendstatechange", "friend", phone, "state", state,
                        "alert", (u.nickname.isEmpty() ? phone : u.nickname) + " is " + state)), false);
    }

    private void message(User u, String fromTo, String type, String title, String text) {
        User.Message m = new User.Message();
        m.sync = String.format(Locale.US, "%012d", ++counter);
        m.time = System.currentTimeMillis();
        m.fromTo = fromTo;
        m.msgType = type;
        m.title = title;
        m.text = text;
        u.messages.add(m);
    }

    // ------------------------------------------------------------------ S3 Home API

    static Map<String, Object> hok(Object... kv) {
        Map<String, Object> m = Json.obj("errcode", "0", "errmsg", "success");
        m.putAll(Json.obj(kv));
        return m;
    }

    static Map<String, Object> hfail(String code, String msg) {
        return Json.obj("errcode", code, "errmsg", msg);
    }

    private Reply home(String route, Map<String, String> p, String base) {
        User me = users.get(val(p, "auth_id"));
        if (me == null || me.token == null || !me.token.equals(val(p, "access_token")))
            return json(hfail("2000", "login expired, please log in again"));
        Map<String, Object> r = homeCall(route, me, p, base);
        return r == null ? text(404, "application/json; charset=utf-8", Json.write(hfail("404", "no such route " + route))) : json(r);
    }

    private Map<String, Object> homeCall(String route, User me, Map<String, String> p, String base) {
        String fid = val(p, "friend_auth_id");
        User f = users.get(fid);
        Cup dev = findCup(val(p, "device_uid"));
        if (route.equals("Home/User/user_info")) return hok("item", userItem(me));
        if (route.equals("Home/User/set_user_info")) {
            Map<String, Object> m = Json.parseObject(val(p, "user_info"));
            if (m == null) return hfail("1001", "user_info is not JSON");
            if (m.containsKey("nick_name")) me.nickname = SocketHub.str(m.get("nick_name"));
            if (m.containsKey("signature")) me.signature = SocketHub.str(m.get("signature"));
            if (m.containsKey("sex")) me.sex = SocketHub.str(m.get("sex"));
            if (m.containsKey("smart_frame_notification"))
                me.smartFrameNotification = SocketHub.toInt(m.get("smart_frame_notification"), 1);
            try {
                if (m.containsKey("longitude")) me.lon = Double.valueOf(SocketHub.str(m.get("longitude")));
                if (m.containsKey("latitude")) me.lat = Double.valueOf(SocketHub.str(m.get("latitude")));
            } catch (NumberFormatException e) {
                return hfail("1001", "bad location");
            }
            return hok();
        }
        if (route.startsWith("Home/Device/")) {
            if (dev == null) return hfail("3001", "device not found");
            if (route.equals("Home/Device/get_device_info")) {
                String bind = dev.owner == null ? "unbind" : dev.owner.equals(me.phone) ? "bind_by_me" : "bind_by_other";
                return hok("item", Json.obj("device_uid", dev.uid, "device_name", dev.deviceName,
                        "state", dev.online ? "online" : "offline", "mac", dev.mac, "bind_state", bind,
                        "cup_owner", dev.owner == null ? "" : dev.owner, "config_url", base + "/device/config?uid=" + dev.uid));
            }
            if (route.equals("Home/Device/bind_device")) {
                if (dev.owner != null && !dev.owner.equals(me.phone)) return hfail("3002", "bound by another user");
                bindCup(me.phone, dev.uid);
                return hok();
            }
            if (route.equals("Home/Device/unbind_device")) {
                if (!me.phone.equals(dev.owner)) return hfail("3003", "not bound by you");
                dev.owner = null;
                me.cups.remove(dev.uid);
                return hok();
            }
            return null;
        }
        if (route.equals("Home/Friends/get_friend_list")) {   // new_msg_num only when there is something new
            List<Object> l = new ArrayList<Object>();
            int news = 0;
            for (Map.Entry<String, Integer> e : me.friends.entrySet()) {
                if (e.getValue() == -1) news++;
                User o = users.get(e.getKey());
                if (e.getValue() == 1 && o != null)
                    l.add(Json.obj("auth_id", o.phone, "nick_name", o.nickname, "picture_url", o.picture,
                            "remark", me.remarks.containsKey(o.phone) ? me.remarks.get(o.phone) : ""));
            }
            for (User.Notice n : me.notices) if (!n.read) news++;
            Map<String, Object> r = hok("friend_list", l, "sync", "");
            if (news > 0) r.put("new_msg_num", news);
            return r;
        }
        if (route.equals("Home/Friends/get_friend_info")) {
            if (f == null) return hfail("3004", "no such user");
            Map<String, Object> item = userItem(f);
            item.put("friend_remark", me.remarks.containsKey(fid) ? me.remarks.get(fid) : "");
            Integer st = me.friends.get(fid);
            item.put("friend_type", st == null ? "stranger" : st == 1 ? "friend" : st == 0 ? "apply" : "applied");
            return hok("item", item);
        }
        if (route.equals("Home/Friends/apply_friend")) {
            if (f == null) return hfail("3004", "no such user");
            if (f == me) return hfail("3006", "cannot add yourself");
            String code = requestFriend(me, f);
            return code == null ? hok() : hfail("3005", "already friends");
        }
        if (route.equals("Home/Friends/del_friend")) {
            if (f == null || !me.friends.containsKey(fid)) return hfail("3007", "not friends");
            removeFriend(me, f);
            return hok();
        }
        if (route.equals("Home/Friends/set_friend_remark")) {
            if (f == null || !me.friends.containsKey(fid)) return hfail("3007", "not friends");
            me.remarks.put(fid, val(p, "remarks"));
            return hok();
        }
        if (route.equals("Home/Friends/get_new_friend")) {     // pending requests both ways
            List<Object> l = new ArrayList<Object>();
            for (Map.Entry<String, Integer> e : me.friends.entrySet()) {
                User o = users.get(e.getKey());
                if (e.getValue() != 1 && o != null)
                    l.add(Json.obj("nick_name", o.nickname, "auth_id", o.phone, "picture_url", o.picture,
                            "friend_type", e.getValue() == 0 ? "apply" : "applied"));
            }
            return hok("new_friend", l);
        }
        if (route.equals("Home/Friends/accept_or_refuse_friend")) {
            if (f == null) return hfail("3004", "no such user");
            String code = answerRequest(me, f, "accept".equals(val(p, "operation")));
            return code == null ? hok() : hfail("3008", code.equals("107") ? "already friends" : "no request");
        }
        if (route.equals("Home/Friends/search_friend")) {      // phone or nickname contains the text
            String q = val(p, "search_text").toLowerCase(Locale.US);
            if (q.isEmpty()) return hfail("1001", "empty search");
            List<Object> l = new ArrayList<Object>();
            for (User o : users.values())
                if (o != me && (o.phone.contains(q) || o.nickname.toLowerCase(Locale.US).contains(q)))
                    l.add(Json.obj("nick_name", o.nickname, "picture_url", o.picture, "auth_id", o.phone));
            return l.isEmpty() ? hfail("3009", "nobody found") : hok("item", l);
        }
        if (route.equals("Home/Friends/get_arround_friend")) { // item {"limit":[page,15]}, page 1-based
            if (me.lat == null || me.lon == null) return hfail("3011", "no location");
            Map<String, Object> item = Json.parseObject(val(p, "item"));
            int page = 1, size = 15;
            if (item != null && item.get("limit") instanceof List) {
                List<?> lim = (List<?>) item.get("limit");
                if (lim.size() > 0) page = Math.max(1, SocketHub.toInt(lim.get(0), 1));
                if (lim.size() > 1) size = Math.max(1, SocketHub.toInt(lim.get(1), 15));
            }
            List<Object> l = new ArrayList<Object>();
            for (User o : nearby(me, page, size))
                l.add(Json.obj("nick_name", o.nickname, "distance", km(me, o), "picture_url", o.picture, "auth_id", o.phone));
            return l.isEmpty() && page > 1 ? hfail("3010", "no more") : hok("frend_list", l);
        }
        if (route.equals("Home/Message/get_messages")) return hok("message_list", messages(me, val(p, "sync")));
        if (route.equals("Home/Message/post_user_messages")) { // stores it plus an automatic answer
            String text = val(p, "message");
            if (text.isEmpty()) return hfail("1001", "empty message");
            int from = me.messages.size();
            message(me, "user", "text", "", text);
            message(me, "system", "text", "Service", "Thanks, we received your message: " + text);
            List<Object> l = new ArrayList<Object>();
            for (User.Message m : me.messages.subList(from, me.messages.size())) l.add(messageJson(m));
            return hok("message_list", l);
        }
        if (route.equals("Home/Index/get_function")) {
            Map<String, Object> list = Json.obj("function_type", Json.arr(
                    Json.obj("function_type_id", "1", "function_type_name", "My devices"),
                    Json.obj("function_type_id", "2", "function_type_name", "Services")));
            list.put("1", Json.arr(function("Smart cup", "11", "1", base + "/img/cup.png", base + "/device/cup", "yes")));
            list.put("2", Json.arr(function("Drinking report", "90", "2", base + "/img/report.png",
                    base + "/wxSmartcup/index.php/Index/History/data_analysis", "yes")));
            return hok("function_list", list);
        }
        if (route.equals("Home/Index/get_banner")) {
            return hok("picture_list", Json.arr(
                    Json.obj("picture_num", "1", "picture_url", base + "/img/banner1.png", "title", "Drink well", "url", base + "/page/banner1"),
                    Json.obj("picture_num", "2", "picture_url", base + "/img/banner2.png", "title", "Smart cup", "url", base + "/page/banner2")));
        }
        return null;
    }

    private static Map<String, Object> function(String title, String product, String num, String pic, String link, String auth) {
        return Json.obj("title", title, "product_id", product, "function_num", num, "picture_url", pic,
                "font_color", "#333333", "background_color", "#ffffff", "link_url", link,
                "browser_color", "#2ca5e0", "is_auth", auth);
    }

    /** Home/User/user_info item (all fields, whatever "item" asks for: the callers read more). */
    private Map<String, Object> userItem(User u) {
        return Json.obj("auth_id", u.phone, "nick_name", u.nickname, "picture_url", u.picture,
                "signature", u.signature, "sex", u.sex, "smart_frame_notification", u.smartFrameNotification,
                "device_list", new ArrayList<Object>(u.cups), "address", u.address);
    }

    /** Messages newer than sync ("" = all). */
    private List<Object> messages(User u, String sync) {
        List<Object> l = new ArrayList<Object>();
        for (User.Message m : u.messages) if (m.sync.compareTo(sync) > 0) l.add(messageJson(m));
        return l;
    }

    private static Map<String, Object> messageJson(User.Message m) {
        return Json.obj("time_stamp", m.time, "msg_type", m.msgType, "from_to", m.fromTo, "text_content", m.text,
                "title", m.title, "link_url", m.link, "picture_url", m.picture, "sync", m.sync);
    }

    // ------------------------------------------------------------------ web pages

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Reply page(String path, Map<String, String> p, String base) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>SmartShow</title></head><body>");
        User u = users.get(val(p, "auth_id"));
        if (path.startsWith("/share/") && shares.containsKey(path.substring(7))) {
            b.append(shares.get(path.substring(7)));
        } else if (path.contains("data_analysis") && u != null) {   // last 7 days, day totals
            b.append("<h1>Drinking analysis for ").append(esc(u.nickname)).append("</h1><ul>");
            for (int i = 6; i >= 0; i--) {
                long t = System.currentTimeMillis() - i * 86400000L;
                Integer v = Stats.totals(u, Stats.DAY, Stats.fmt(Stats.DAY, t)).get(Stats.fmt(Stats.DAY, t));
                b.append("<li>").append(Stats.fmt(Stats.DAY, t)).append(": ").append(v == null ? 0 : v).append(" ml</li>");
            }
            b.append("</ul><p>Target ").append(u.needwater).append(" ml a day</p>");
        } else if (path.startsWith("/device/") && u != null && currentCup(u) != null) {
            Cup c = currentCup(u);
            b.append("<h1>").append(esc(c.deviceName)).append(" ").append(esc(c.uid)).append("</h1><p>")
                    .append(c.online ? "online" : "offline").append(", ").append(c.temp).append(" &deg;C, ")
                    .append(c.amount).append(" ml</p>");
        } else {
            b.append("<h1>SmartShow</h1><p>").append(esc(path)).append("</p>");
        }
        return text(200, "text/html; charset=utf-8", b.append("</body></html>").toString());
    }

    // ------------------------------------------------------------------ cup Wi-Fi set-up (UDP)

    /**
     * {"ssid":..,"password":..,"phone":..} -> one cup takes the network (ssid), goes online and
     * answers {"uid":"<cup uid>"} to the sender. Which cup: not configured yet (empty ssid) first,
     * then bound to that phone, then the newest. It does not bind the cup (add_cup / bind_device do).
     */
    private void udpLoop() {
        byte[] buf = new byte[2048];
        while (!udp.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                udp.receive(in);
                Map<String, Object> m = Json.parseObject(new String(in.getData(), 0, in.getLength(), "UTF-8").trim());
                if (m == null || !m.containsKey("ssid")) continue;
                Cup pick = null;
                String phone = SocketHub.str(m.get("phone"));
                synchronized (lock) {
                    int best = -1;
                    for (Cup c : cups.values()) {
                        int score = (c.ssid.isEmpty() ? 4 : 0) + (phone.equals(c.owner) ? 2 : 0);
                        if (score > best || (score == best && c.created > pick.created)) {
                            pick = c;
                            best = score;
                        }
                    }
                    if (pick == null) continue;
                    pick.ssid = SocketHub.str(m.get("ssid"));
                    pick.wifiPassword = SocketHub.str(m.get("password"));
                    pick.configuredBy = phone;
                    pick.setOnline(true);
                }
                byte[] out = Json.write(Json.obj("uid", pick.uid)).getBytes("UTF-8");
                udp.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (IOException e) {
                if (udp.isClosed()) return;
            }
        }
    }

    /** A 96x96 light-blue PNG served for every picture the server names. */
    static final byte[] PNG = png();

    private static byte[] png() {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 96 * 96; i++) img.setRGB(i % 96, i / 96, 0xADD8E6);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
