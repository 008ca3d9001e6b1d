/*
 * Stand-in for the three servers the app talks to and that can't be had here: its API
 * (http://api.service.example/), the app-status server (http://app-status.example/status.php) and
 * the web geocoder (http://maps.googleapis.com/maps/api/geocode/json). The JVM's proxy settings
 * send the app's requests to it; it answers by host and path. State lives in memory, seeded from
 * stubs/data/seed.json, and every reply is computed from the request and that state.
 * Run alone: main(port).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {
    static final String API = "http://api.service.example/";

    static final class User {
        int n;
        String login, password, vek, vyska, vaha, nadpis, text, okres, add, token;
        int status, showPosition;
        double lat, lng;
        boolean vip;
        JSONArray zakladni, sex;
        JSONObject tags;
        final List<String> photos = new ArrayList<>();
        final List<String> attachments = new ArrayList<>();
    }

    static final class Message {
        int from;
        String text, time, attachment;
        boolean read;
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Set<String> favourites = new HashSet<>();
    final Set<String> likes = new HashSet<>();
    final List<String[]> visits = new ArrayList<>();
    final Map<String, List<Message>> threads = new LinkedHashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final List<JSONObject> places = new ArrayList<>();
    final Set<String> blocked = new HashSet<>();
    final int photoLimit;
    /** Every request seen, as "METHOD host/path?query body": tests read what the app sent. */
    public final List<String> log = new ArrayList<>();
    private HttpServer server;
    private int next = 1;

    public StubServer() throws IOException, JSONException {
        this(seed());
    }

    /** The seed in stubs/data/seed.json. */
    public static JSONObject seed() throws IOException, JSONException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubs/seed.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A server whose state starts from the given seed, shaped as stubs/data/seed.json. */
    public StubServer(JSONObject seed) throws JSONException {
        photoLimit = seed.getInt("photoLimit");
        JSONArray list = seed.getJSONArray("users");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            User u = new User();
            u.n = o.getInt("n");
            u.login = o.getString("login");
            u.password = o.getString("password");
            u.vek = o.getString("vek");
            u.vyska = o.getString("vyska");
            u.vaha = o.getString("vaha");
            u.status = o.getInt("status");
            u.nadpis = o.getString("nadpis");
            u.text = o.getString("text");
            u.okres = o.getString("okres");
            u.lat = o.getDouble("lat");
            u.lng = o.getDouble("lng");
            u.showPosition = o.getInt("show_position");
            u.vip = o.getBoolean("vip");
            u.zakladni = o.getJSONArray("zakladni");
            u.sex = o.getJSONArray("sex");
            u.tags = o.getJSONObject("tags");
            int color = Integer.parseInt(o.getString("color"), 16);
            for (int k = 0; k < o.getInt("photos"); k++) {
                u.photos.add(store(png(color + k * 0x202020)));
            }
            for (int k = 0; k < o.optInt("attachments"); k++) {
                u.attachments.add(store(png(color ^ 0xffffff)));
            }
            users.put(u.n, u);
        }
        // The crowd: plain users further out, so lists run to more than one page.
        for (int k = 1; k <= seed.getInt("crowd"); k++) {
            User u = new User();
            u.n = 100 + k;
            u.login = "guest" + k;
            u.password = "";
            u.vek = "" + (18 + k % 40);
            u.vyska = "" + (165 + k % 30);
            u.vaha = "" + (60 + k % 35);
            u.status = k % 6;
            u.nadpis = u.text = "";
            u.okres = "Praha";
            u.lat = 50.0871 + 0.01 * Math.sin(k) * (1 + k / 10.0);
            u.lng = 14.4211 + 0.01 * Math.cos(k) * (1 + k / 10.0);
            u.zakladni = u.sex = new JSONArray();
            u.tags = new JSONObject();
            users.put(u.n, u);
        }
        for (JSONArray pair : arrays(seed.getJSONArray("favourites"))) {
            favourites.add(pair.getInt(0) + ">" + pair.getInt(1));
        }
        for (JSONArray pair : arrays(seed.getJSONArray("likes"))) {
            likes.add(pair.getInt(0) + ">" + pair.getInt(1));
        }
        for (JSONArray v : arrays(seed.getJSONArray("visits"))) {
            visits.add(new String[] {"" + v.getInt(0), "" + v.getInt(1), v.getString(2)});
        }
        JSONArray seedThreads = seed.getJSONArray("threads");
        for (int i = 0; i < seedThreads.length(); i++) {
            JSONObject t = seedThreads.getJSONObject(i);
            List<Message> messages = new ArrayList<>();
            JSONArray ms = t.getJSONArray("messages");
            for (int k = 0; k < ms.length(); k++) {
                JSONObject m = ms.getJSONObject(k);
                Message msg = new Message();
                msg.from = m.getInt("from");
                msg.text = m.getString("text");
                msg.time = m.getString("time");
                msg.read = m.getInt("read") == 1;
                if (m.has("attachment")) {
                    msg.attachment = store(png(0x8a8a8a));
                }
                messages.add(msg);
            }
            threads.put(key(t.getInt("a"), t.getInt("b")), messages);
        }
        JSONArray ps = seed.getJSONArray("places");
        for (int i = 0; i < ps.length(); i++) {
            places.add(ps.getJSONObject(i));
        }
        JSONArray bs = seed.getJSONArray("blocked");
        for (int i = 0; i < bs.length(); i++) {
            blocked.add(bs.getString(i));
        }
    }

    /** Starts on 127.0.0.1 at the port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Points this JVM's HTTP at the server, as the runs and tests do. */
    public static void useAsProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        System.setProperty("http.nonProxyHosts", "");
    }

    /** Blocks a package at the status server. */
    public synchronized void block(String packageName) {
        blocked.add(packageName);
    }

    public static void main(String[] args) throws Exception {
        int port = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server on 127.0.0.1:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        int code;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            byte[] raw = ex.getRequestBody().readAllBytes();
            Map<String, String> params = form(uri.getRawQuery());
            Map<String, byte[]> files = new HashMap<>();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                multipart(raw, contentType.substring(contentType.indexOf("boundary=") + 9), params, files);
            } else {
                params.putAll(form(new String(raw, StandardCharsets.UTF_8)));
            }
            synchronized (this) {
                log.add(ex.getRequestMethod() + " " + host + uri.getPath() + " " + params);
                Object[] reply = route(host, ex.getRequestMethod(), uri.getPath(), params, files);
                code = (Integer) reply[0];
                if (reply[1] instanceof byte[]) {
                    body = (byte[]) reply[1];
                    type = "image/png";
                } else {
                    body = reply[1].toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            code = 500;
            body = ("{\"error\":" + JSONObject.quote(e.toString()) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object[] route(String host, String method, String path, Map<String, String> p, Map<String, byte[]> files)
            throws JSONException {
        if (host.equals("app-status.example")) {
            return blocked.contains(p.get("package"))
                    ? reply(401, new JSONObject().put("reason", "This version of the app is no longer supported."))
                    : reply(200, new JSONObject().put("status", "ok"));
        }
        if (host.equals("maps.googleapis.com")) {
            return geocode(p.get("latlng"));
        }
        if (path.startsWith("/img/")) {
            byte[] image = images.get(path.substring(5).replace(".png", ""));
            return image == null ? reply(404, new JSONObject()) : new Object[] {200, image};
        }
        if (path.equals("/login")) {
            for (User u : users.values()) {
                if (u.login.equalsIgnoreCase(p.get("p_login")) && !u.password.isEmpty() && u.password.equals(p.get("p_heslo"))) {
                    String sid = "sid" + (next++) + "x" + u.n;
                    sessions.put(sid, u.n);
                    u.status = 0;
                    return data(new JSONObject().put("sid", sid).put("id", "" + u.n));
                }
            }
            return data(new JSONObject().put("hlaska", "Wrong login or password."));
        }
        Integer uid = sessions.get(p.get("sid"));
        if (uid == null) {
            return reply(401, new JSONObject().put("Data", new JSONObject()));
        }
        User me = users.get(uid);
        if (path.equals("/actions")) {
            return "instant_search".equals(p.get("action")) ? search(me, p) : action(me, p, files);
        }
        if (path.equals("/list-vip") || path.equals("/list-nearby")) {
            return nearby(me, p, path.equals("/list-vip"));
        }
        if (path.equals("/list-favourite")) {
            JSONArray list = new JSONArray();
            for (User u : users.values()) {
                if (favourites.contains(me.n + ">" + u.n)) {
                    list.put(user(me, u));
                }
            }
            return data(list);
        }
        if (path.equals("/me/dashboard")) {
            return dashboard(me);
        }
        if (path.equals("/me/threads")) {
            return threadList(me);
        }
        if (path.equals("/me/attachments")) {
            if ("POST".equals(method)) {
                String id = store(files.get("file"));
                me.attachments.add(id);
                return data(new JSONObject().put("id", id));
            }
            JSONArray list = new JSONArray();
            for (String id : me.attachments) {
                list.put(new JSONObject().put("id", id).put("type", "attachment").put("fileURL", image(id)));
            }
            return data(list);
        }
        if (path.matches("/profile-\\d+(/photos)?")) {
            User u = users.get(Integer.parseInt(path.replaceAll("\\D", "")));
            if (u == null) {
                return reply(404, new JSONObject());
            }
            if (path.endsWith("/photos")) {
                JSONArray list = new JSONArray();
                for (String id : u.photos) {
                    list.put(photo(id));
                }
                return data(list);
            }
            if ("status".equals(p.get("metadata"))) {
                return data(new JSONObject().put("status", u.status));
            }
            if (u != me) {
                visits.add(new String[] {"" + me.n, "" + u.n, "just now"});
            }
            return profile(me, u);
        }
        if (path.matches("/thread-\\d+-\\d+")) {
            String[] ids = path.substring(8).split("-");
            int a = Integer.parseInt(ids[0]), b = Integer.parseInt(ids[1]);
            if ((a != me.n && b != me.n) || !users.containsKey(a) || !users.containsKey(b)) {
                return reply(404, new JSONObject());
            }
            return thread(me, key(a, b), method, p);
        }
        return reply(404, new JSONObject());
    }

    private Object[] action(User me, Map<String, String> p, Map<String, byte[]> files) throws JSONException {
        String action = "" + p.get("action");
        switch (action) {
            case "set_geo":
                me.add = p.get("add");
                me.lat = Double.parseDouble(p.get("lat"));
                me.lng = Double.parseDouble(p.get("lng"));
                return data(1);
            case "status":
                me.status = "off".equals(p.get("status")) ? 5 : 0;
                return data(1);
            case "update_token":
                me.token = p.get("token");
                return data(1);
            case "logout":
                sessions.values().remove(me.n);
                me.status = 5;
                return data(1);
            case "nadpis":
                me.nadpis = p.get("msg") == null ? "" : p.get("msg");
                return data(1);
            case "update_show_address":
                me.showPosition = "1".equals(p.get("show")) ? 1 : 0;
                return data(1);
            case "favourite":
            case "favourite_del":
            case "ratio":
            case "ratio_del":
                Set<String> set = action.startsWith("favourite") ? favourites : likes;
                String edge = me.n + ">" + p.get("id");
                if (!users.containsKey(Integer.parseInt("0" + p.get("id").replaceAll("\\D", "")))) {
                    return data(0);
                }
                return data((action.endsWith("_del") ? set.remove(edge) : set.add(edge)) ? 1 : 0);
            case "send_picture":
                if (me.photos.size() >= photoLimit) {
                    return reply(202, new JSONObject().put("Data", new JSONObject()));
                }
                String id = store(files.get("fotka"));
                me.photos.add(id);
                return data(new JSONObject().put("id", id));
            case "delete_picture":
                return data(new JSONObject().put("success", me.photos.remove(p.get("id"))));
            default:
                return reply(404, new JSONObject());
        }
    }

    private Object[] search(User me, Map<String, String> p) throws JSONException {
        String text = ("" + p.get("search")).trim().toLowerCase(Locale.ROOT);
        JSONArray list = new JSONArray();
        for (User u : users.values()) {
            if (u != me && !text.isEmpty() && u.login.toLowerCase(Locale.ROOT).contains(text)) {
                list.put(new JSONObject().put("id", "profile-" + u.n).put("login", u.login)
                        .put("fotka", u.photos.isEmpty() ? "" : image(u.photos.get(0))));
            }
        }
        return data(list);
    }

    private Object[] nearby(User me, Map<String, String> p, boolean vip) throws JSONException {
        List<User> list = new ArrayList<>();
        Map<String, Integer> filter = new HashMap<>();
        for (String part : ("" + p.get("filter")).split(",")) {
            String[] kv = part.split(":");
            if (kv.length == 2) {
                filter.put(kv[0], Integer.parseInt(kv[1]));
            }
        }
        for (User u : users.values()) {
            int age = Integer.parseInt(u.vek);
            if (u == me || (vip && !u.vip)
                    || (filter.containsKey("vek_od") && age < filter.get("vek_od"))
                    || (filter.containsKey("vek_do") && age > filter.get("vek_do"))
                    || (filter.getOrDefault("jen_s_fotkou", 0) == 1 && u.photos.isEmpty())
                    || (filter.getOrDefault("pouze_online", 0) == 1 && u.status >= 4)) {
                continue;
            }
            list.add(u);
        }
        list.sort(Comparator.comparingDouble(u -> distance(me, u)));
        int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
        int count = Integer.parseInt(p.getOrDefault("count", "" + list.size()));
        JSONArray page = new JSONArray();
        for (int i = offset; i < Math.min(list.size(), offset + count); i++) {
            page.put(user(me, list.get(i)));
        }
        return reply(200, new JSONObject().put("Data", page).put("records", list.size()));
    }

    private Object[] dashboard(User me) throws JSONException {
        JSONArray activity = new JSONArray();
        for (int i = visits.size() - 1; i >= 0; i--) {
            String[] v = visits.get(i);
            if (v[1].equals("" + me.n)) {
                activity.put(brief(users.get(Integer.parseInt(v[0]))).put("time_formated", v[2]).put("typ", "1"));
            }
        }
        for (String like : likes) {
            String[] edge = like.split(">");
            if (edge[1].equals("" + me.n)) {
                activity.put(brief(users.get(Integer.parseInt(edge[0]))).put("time_formated", "recently").put("typ", "2"));
            }
        }
        return data(new JSONObject().put("activity", activity));
    }

    private Object[] threadList(User me) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, List<Message>> t : threads.entrySet()) {
            String[] pair = t.getKey().split("-");
            int a = Integer.parseInt(pair[0]), b = Integer.parseInt(pair[1]);
            if (a != me.n && b != me.n) {
                continue;
            }
            User partner = users.get(a == me.n ? b : a);
            int unread = 0;
            for (Message m : t.getValue()) {
                unread += m.from != me.n && !m.read ? 1 : 0;
            }
            Message last = t.getValue().get(t.getValue().size() - 1);
            list.put(new JSONObject().put("id", "thread-" + partner.n + "-" + me.n).put("neprectenych", unread)
                    .put("profile", user(me, partner)).put("lastMessage", message(me, last)));
        }
        return data(list);
    }

    private Object[] thread(User me, String key, String method, Map<String, String> p) throws JSONException {
        List<Message> messages = threads.computeIfAbsent(key, k -> new ArrayList<>());
        if ("POST".equals(method)) {
            Message m = new Message();
            m.from = me.n;
            m.text = p.getOrDefault("text", "");
            m.time = "just now";
            String file = p.get("id_souboru");
            m.attachment = file == null || file.isEmpty() ? null : file;
            messages.add(m);
            return data(1);
        }
        JSONArray list = new JSONArray();
        for (Message m : messages) {
            list.put(message(me, m));
            if (m.from != me.n) {
                m.read = true;
            }
        }
        return data(list);
    }

    private Object[] profile(User me, User u) throws JSONException {
        JSONObject o = user(me, u).put("okres", u.okres).put("nadpis", u.nadpis).put("text", u.text)
                .put("zakladni", u.zakladni).put("sex", u.sex).put("tags", u.tags).put("show_position", u.showPosition);
        return data(o);
    }

    /**
     * This answers with at most one result, the seeded place nearest the latlng, and that result
     * holds only formatted_address. The Geocoding API can return several results, and each of them
     * also carries address_components, geometry and types.
     */
    private Object[] geocode(String latlng) throws JSONException {
        String[] parts = ("" + latlng).split(",");
        JSONArray results = new JSONArray();
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        if (parts.length == 2) {
            User at = new User();
            at.lat = Double.parseDouble(parts[0]);
            at.lng = Double.parseDouble(parts[1]);
            for (JSONObject place : places) {
                User there = new User();
                there.lat = place.getDouble("lat");
                there.lng = place.getDouble("lng");
                double d = distance(at, there);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = place;
                }
            }
        }
        if (best != null) {
            results.put(new JSONObject().put("formatted_address", best.getString("name")));
        }
        return reply(200, new JSONObject().put("results", results).put("status", best == null ? "ZERO_RESULTS" : "OK"));
    }

    private JSONObject brief(User u) throws JSONException {
        return new JSONObject().put("id", "profile-" + u.n).put("login", u.login).put("vek", u.vek)
                .put("vyska", u.vyska).put("vaha", u.vaha).put("status", u.status)
                .put("photo", u.photos.isEmpty() ? "" : image(u.photos.get(0)));
    }

    private JSONObject user(User me, User u) throws JSONException {
        double km = distance(me, u);
        return new JSONObject().put("id", "profile-" + u.n).put("login", u.login).put("vek", u.vek)
                .put("vyska", u.vyska).put("vaha", u.vaha).put("status", u.status)
                .put("distance_nice", km < 1 ? Math.round(km * 1000) + " m" : String.format(Locale.US, "%.1f km", km))
                .put("icons_messaged", flags(threadFrom(u, me), threadFrom(me, u)))
                .put("icons_visited", flags(visited(u, me), visited(me, u)))
                .put("icons_rated", flags(likes.contains(u.n + ">" + me.n), likes.contains(me.n + ">" + u.n)))
                .put("lat", fraction(u.lat)).put("lng", fraction(u.lng))
                .put("photo", u.photos.isEmpty() ? new JSONObject().put("neeroticka", 0) : photo(u.photos.get(0)));
    }

    private JSONObject message(User me, Message m) throws JSONException {
        JSONObject o = new JSONObject().put("time_formated", m.time).put("text", m.text)
                .put("precteno", m.read ? "1" : "0").put("prijata", m.from == me.n ? 0 : 1);
        if (m.attachment != null) {
            o.put("attachment", new JSONObject().put("fileURL", image(m.attachment)));
        }
        return o;
    }

    private JSONObject photo(String id) throws JSONException {
        return new JSONObject().put("id", id).put("neeroticka", 1).put("size_s", image(id)).put("size_l", image(id));
    }

    private boolean threadFrom(User from, User to) {
        for (Message m : threads.getOrDefault(key(from.n, to.n), new ArrayList<>())) {
            if (m.from == from.n) {
                return true;
            }
        }
        return false;
    }

    private boolean visited(User from, User to) {
        for (String[] v : visits) {
            if (v[0].equals("" + from.n) && v[1].equals("" + to.n)) {
                return true;
            }
        }
        return false;
    }

    /** Two flags: the other user's towards me, then mine towards them. */
    private static String flags(boolean theirs, boolean mine) {
        return (theirs ? "y" : "n") + (mine ? "y" : "n");
    }

    /** A coordinate that keeps a fraction in JSON, so the app reads it as a double. */
    private static double fraction(double value) {
        return value == Math.rint(value) ? value + 1e-6 : value;
    }

    private static double distance(User a, User b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static String key(int a, int b) {
        return Math.min(a, b) + "-" + Math.max(a, b);
    }

    private String store(byte[] image) {
        String id = "f" + (next++);
        images.put(id, image == null ? new byte[0] : image);
        return id;
    }

    private static String image(String id) {
        return API + "img/" + id + ".png";
    }

    private static Object[] data(Object value) throws JSONException {
        return reply(200, new JSONObject().put("Data", value));
    }

    private static Object[] reply(int code, JSONObject body) {
        return new Object[] {code, body};
    }

    private static List<JSONArray> arrays(JSONArray list) throws JSONException {
        List<JSONArray> result = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            result.add(list.getJSONArray(i));
        }
        return result;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    /** Splits a multipart body: text parts go to params, parts with a file name to files. */
    private static void multipart(byte[] raw, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4).replaceAll("\r\n$", "");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** A 32x32 PNG of one colour. */
    static byte[] png(int rgb) {
        int size = 32;
        byte[] rows = new byte[size * (size * 3 + 1)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (size * 3 + 1) + 1 + x * 3;
                rows[at] = (byte) (rgb >> 16);
                rows[at + 1] = (byte) (rgb >> 8);
                rows[at + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        byte[] buffer = new byte[rows.length + 64];
        byte[] idat = java.util.Arrays.copyOf(buffer, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        write(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        write(out, (int) crc.getValue());
    }

    private static void write(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
