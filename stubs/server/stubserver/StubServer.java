/*
 * STAND-IN: the mall guide's REST backend, which cannot be had. A small working replacement on the
 * JDK's HTTP server, bound to 127.0.0.1, holding its data in memory (loaded from stubs/seed.json).
 * It serves only the routes the app and the SDK tests reach, and does the real work: filters,
 * paging, only[] field lists, distances, tokens, verification codes, ratings, follows, comments,
 * uploads. The SMS gateway is stood in for by printing each code; tests read codes from
 * GET /__stub/codes, set rows with POST /__stub/rows/<table> and make a route answer late, with an
 * error or a cut-off body through POST /__stub/faults. Start it alone with: mvn -q test-compile
 * exec:java (see README).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    public final String base;
    private JsonObject db;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> resetTokens = new HashMap<>();
    private final Map<Long, byte[]> uploads = new HashMap<>();
    /** Test hook: path -> how its next requests go wrong (times, delay ms, status, body empty/cut). */
    private final Map<String, Map<String, String>> faults = new HashMap<>();

    /** Route: method, path pattern with (\d+) captures, handler. */
    private interface Handler { Object handle(Req r, long[] ids) throws Exception; }
    private interface Simple { Object handle(Req r) throws Exception; }
    private final List<Object[]> routes = new ArrayList<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        reset();
        registerRoutes();
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /**
     * One server per JVM, shared by every class loader (Robolectric loads tests in its own): the
     * system property smg.server.url marks it; wx.api.url points WeChat's token exchange here too.
     * Returns the server's URL.
     */
    public static synchronized String ensureStarted() {
        String url = System.getProperty("smg.server.url");
        if (url == null) {
            try {
                url = start(0).base;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("smg.server.url", url);
            System.setProperty("wx.api.url", url);
        }
        return url;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 3001);
        System.out.println("backend replacement listening on " + s.base);
    }

    /* ------------------------------------------------------------------ data */

    synchronized void reset() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8)
                .replace("{base}", base);
        Matcher m = Pattern.compile("\"now([+-]\\d+)d\"").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long t = System.currentTimeMillis() + Long.parseLong(m.group(1)) * 86400000L;
            m.appendReplacement(sb, "\"" + date(t) + "\"");
        }
        m.appendTail(sb);
        db = new JsonParser().parse(sb.toString()).getAsJsonObject();
        tokens.clear();
        codes.clear();
        resetTokens.clear();
        uploads.clear();
        faults.clear();
    }

    private static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private List<JsonObject> table(String name) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(name)) rows.add(e.getAsJsonObject());
        return rows;
    }

    private JsonObject row(String table, long id) {
        for (JsonObject o : table(table)) if (num(o, "id") == id) return o;
        return null;
    }

    private JsonObject insert(String table, JsonObject o) {
        long max = 0;
        for (JsonObject r : table(table)) max = Math.max(max, num(r, "id"));
        if (!o.has("id")) o.addProperty("id", max + 1);
        db.getAsJsonArray(table).add(o);
        return o;
    }

    private static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    private static List<String> keys(JsonObject o) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) keys.add(e.getKey());
        return keys;
    }

    private static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : Long.parseLong(e.getAsString());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    /* ------------------------------------------------------------- requests */

    static final class Req {
        String method, path;
        Map<String, List<String>> query = new LinkedHashMap<>();
        byte[] body;
        String contentType;
        JsonObject user;

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> all(String... names) {
            List<String> out = new ArrayList<>();
            for (String n : names) if (query.containsKey(n)) out.addAll(query.get(n));
            return out;
        }

        boolean is(String name, String value) {
            return value.equals(q(name));
        }
    }

    static final class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    r.query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
                }
            }
            r.body = ex.getRequestBody().readAllBytes();
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> fault = takeFault(r.path);
            if (fault.containsKey("delay")) Thread.sleep(Long.parseLong(fault.get("delay")));
            if (fault.containsKey("status")) throw new HttpError(Integer.parseInt(fault.get("status")), "fault");
            Object result;
            synchronized (this) {
                result = route(r);
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "image/png";
            } else {
                out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
            if (fault.containsKey("body")) out = "empty".equals(fault.get("body")) ? new byte[0] : "{".getBytes();
        } catch (HttpError e) {
            status = e.status;
            out = ("{\"error\":" + GSON.toJson(e.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = ("{\"error\":" + GSON.toJson(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized Map<String, String> takeFault(String path) {
        Map<String, String> fault = faults.get(path);
        if (fault == null) return new HashMap<>();
        int times = Integer.parseInt(fault.getOrDefault("times", "1")) - 1;
        if (times <= 0) faults.remove(path);
        fault.put("times", String.valueOf(times));
        return fault;
    }

    /** Test hook: sets the given fields on the row with this id, or on a new row ("null" clears one). */
    private JsonObject putRow(String table, Req r) {
        JsonObject o = r.q("id") == null ? null : row(table, Long.parseLong(r.q("id")));
        if (o == null) o = insert(table, new JsonObject());
        for (String k : r.query.keySet()) {
            o.add(k, "null".equals(r.q(k)) ? JsonNull.INSTANCE : new JsonPrimitive(r.q(k)));
        }
        return o;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private Object route(Req r) throws Exception {
        String token = r.q("user_token");
        if (token != null && tokens.containsKey(token)) r.user = row("users", tokens.get(token));
        if (r.path.startsWith("/__stub/tables/")) return found(db.get(r.path.substring(15))); // test hook
        if (r.path.startsWith("/__stub/rows/")) return putRow(r.path.substring(13), r); // test hook
        for (Object[] route : routes) {
            if (!route[0].equals(r.method)) continue;
            Matcher m = ((Pattern) route[1]).matcher(r.path);
            if (!m.matches()) continue;
            long[] ids = new long[m.groupCount()];
            for (int i = 0; i < ids.length; i++) ids[i] = Long.parseLong(m.group(i + 1));
            return ((Handler) route[2]).handle(r, ids);
        }
        throw new HttpError(404, "not found");
    }

    private void on(String method, String path, Handler h) {
        routes.add(new Object[]{method, Pattern.compile(path.replace("{id}", "(\\d+)")), h});
    }

    private void on(String method, String path, Simple h) {
        on(method, path, (r, ids) -> h.handle(r));
    }

    private static JsonObject auth(Req r) throws HttpError {
        if (r.user == null) throw new HttpError(401, "unauthorized");
        return r.user;
    }

    private static JsonObject map(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static <T> T found(T o) throws HttpError {
        if (o == null) throw new HttpError(404, "not found");
        return o;
    }

    /* --------------------------------------------------------------- routes */

    private void registerRoutes() {
        on("GET", "/products.json", r -> page(r, "products", products(r), p -> renderProduct(p, r)));
        on("POST", "/products.json", r -> {
            JsonObject p = new JsonObject();
            copyQuery(r, p, "name", "description", "price", "reference_price", "shop_id", "category_id",
                    "start_at", "end_at");
            p.addProperty("online", true);
            p.addProperty("created_at", date(System.currentTimeMillis()));
            return map("product_id", num(insert("products", p), "id"));
        });
        on("GET", "/products/{id}.json", (r, id) -> renderProduct(found(row("products", id[0])), r));
        on("PUT", "/products/{id}.json", (r, id) -> {
            JsonObject p = found(row("products", id[0]));
            copyQuery(r, p, "name", "description", "price", "reference_price", "start_at", "end_at");
            p.addProperty("updated_at", date(System.currentTimeMillis()));
            return map("product_id", id[0]);
        });
        on("POST", "/products/{id}/push.json", (r, id) -> {
            found(row("products", id[0]));
            JsonObject message = r.q("message") == null ? new JsonObject()
                    : new JsonParser().parse(r.q("message")).getAsJsonObject();
            JsonObject sent = insert("push_messages", map("push_type", Integer.parseInt(r.q("push_type")),
                    "title", str(message, "title"), "description", str(message, "description"),
                    "content_type", "Product", "content_id", id[0], "device_type", 3,
                    "created_at", date(System.currentTimeMillis())));
            return map("push_message_id", num(sent, "id"));
        });
        on("GET", "/products/{id}/comments.json", (r, id) -> comments(r, "Product", id[0]));
        on("GET", "/shops/{id}/comments.json", (r, id) -> comments(r, "Shop", id[0]));
        on("POST", "/comments.json", r -> {
            JsonObject u = auth(r);
            String type = r.q("commentable_type");
            long target = Long.parseLong(r.q("commentable_id"));
            JsonObject owner = found(row("Shop".equals(type) ? "shops" : "products", target));
            if (r.q("text") == null || r.q("text").trim().isEmpty()) throw new HttpError(422, "text is empty");
            JsonObject c = insert("comments", map("commentable_type", type, "commentable_id", target,
                    "user_id", num(u, "id"), "text", r.q("text"), "created_at", date(System.currentTimeMillis())));
            owner.addProperty("comments_count", count("comments", c2 -> type.equals(str(c2, "commentable_type"))
                    && num(c2, "commentable_id") == target));
            return map("comment_id", String.valueOf(num(c, "id")));
        });
        on("POST", "/products/{id}/rating.json", (r, id) -> {
            JsonObject u = auth(r);
            JsonObject p = found(row("products", id[0]));
            JsonArray ratings = db.getAsJsonArray("ratings");
            for (int i = ratings.size() - 1; i >= 0; i--) {
                JsonObject x = ratings.get(i).getAsJsonObject();
                if (num(x, "user_id") == num(u, "id") && num(x, "product_id") == id[0]) ratings.remove(i);
            }
            String rating = r.q("rating");
            if ("5".equals(rating) || "1".equals(rating)) {
                ratings.add(map("user_id", num(u, "id"), "product_id", id[0], "rating", rating));
            }
            p.addProperty("likes_count", ratingCount(id[0], "5"));
            p.addProperty("dislikes_count", ratingCount(id[0], "1"));
            return map("likes_count", String.valueOf(num(p, "likes_count")),
                    "dislikes_count", String.valueOf(num(p, "dislikes_count")));
        });
        on("GET", "/products/{id}/my_rating.json", (r, id) -> {
            JsonObject u = auth(r);
            for (JsonObject x : table("ratings")) {
                if (num(x, "user_id") == num(u, "id") && num(x, "product_id") == id[0]) {
                    return map("rating", str(x, "rating"));
                }
            }
            return new JsonObject();
        });
        for (String[] kind : new String[][]{{"products", "Product"}, {"shops", "Shop"}}) {
            on("GET", "/" + kind[0] + "/{id}/follow.json", (r, id) ->
                    r.user != null && following(num(r.user, "id"), kind[1], id[0]));
            on("POST", "/" + kind[0] + "/{id}/follow.json", (r, id) -> follow(r, kind, id[0], true));
            on("DELETE", "/" + kind[0] + "/{id}/unfollow.json", (r, id) -> follow(r, kind, id[0], false));
        }
        on("GET", "/shops/{id}.json", (r, id) -> renderShop(found(row("shops", id[0])), r));
        on("GET", "/categories.json", r -> {
            List<JsonObject> rows = table("categories");
            if (r.q("parent_id") != null) {
                long parent = Long.parseLong(r.q("parent_id"));
                rows.removeIf(c -> num(c, "parent_id") != parent);
            }
            rows.sort(Comparator.comparingLong(c -> num(c, "position")));
            return page(r, "categories", rows, c -> {
                JsonObject o = copy(c);
                o.addProperty("products_count", products(r2 -> inCategory(r2, num(c, "id"))).size());
                return project(o, r);
            });
        });
        on("GET", "/malls.json", r -> {
            List<JsonObject> rows = table("malls");
            if (r.is("onlined", "true")) rows.removeIf(m -> !flag(m, "online"));
            if (r.q("city") != null) rows.removeIf(m -> !r.q("city").equalsIgnoreCase(str(m, "city")));
            String kw = r.q("keywords");
            if (kw != null) rows.removeIf(m -> !contains(str(m, "name"), kw) && !contains(str(m, "address"), kw));
            if (r.is("rec_mode", "top")) {
                rows.sort(Comparator.comparingLong(m -> -count("shops", s -> num(s, "mall_id") == num(m, "id"))));
            }
            return page(r, "malls", rows, m -> project(withDistance(copy(m), m, r), r));
        });
        on("GET", "/malls/{id}.json", (r, id) -> withDistance(copy(found(row("malls", id[0]))),
                row("malls", id[0]), r));
        registerUserRoutes();
        on("POST", "/pins.json", r -> {
            JsonObject u = auth(r);
            byte[] image = multipartPart(r, "image");
            if (image == null) throw new HttpError(422, "image missing");
            JsonObject pin = insert("pins", map("pinable_type", r.q("pinable_type"),
                    "pinable_id", Long.parseLong(r.q("pinable_id")), "description", r.q("description"),
                    "user_id", num(u, "id"), "image_content_type", "image/jpeg",
                    "created_at", date(System.currentTimeMillis()), "updated_at", date(System.currentTimeMillis())));
            long pinId = num(pin, "id");
            uploads.put(pinId, image);
            for (String size : new String[]{"image_origin", "image_medium", "image_thumb"}) {
                pin.addProperty(size, base + "/uploads/" + pinId);
            }
            if ("User".equals(r.q("pinable_type"))) {
                JsonObject owner = found(row("users", Long.parseLong(r.q("pinable_id"))));
                owner.addProperty("avatar_url", base + "/uploads/" + pinId);
                owner.addProperty("profile_pin_id", pinId);
            }
            return pin;
        });
        on("GET", "/pins.json", r -> {
            List<JsonObject> rows = table("pins");
            if (r.q("pinable_type") != null) rows.removeIf(p -> !r.q("pinable_type").equals(str(p, "pinable_type")));
            return page(r, "pins", rows, p -> project(copy(p), r));
        });
        on("GET", "/ads.json", r -> {
            List<JsonObject> rows = table("pins");
            rows.removeIf(p -> !"Ad".equals(str(p, "pinable_type")));
            return page(r, "pins", rows, p -> project(copy(p), r));
        });
        on("GET", "/pins/{id}.json", (r, id) -> project(copy(found(row("pins", id[0]))), r));
        on("PUT", "/pins/{id}.json", (r, id) -> {
            JsonObject pin = found(row("pins", id[0]));
            copyQuery(r, pin, "description", "position", "pinable_type", "pinable_id");
            pin.addProperty("updated_at", date(System.currentTimeMillis()));
            return map("pin_id", id[0]);
        });
        on("GET", "/uploads/{id}", (r, id) -> found(uploads.get(id[0])));
        on("GET", "/images/{id}.png", (r, id) -> placeholderPng((int) id[0]));
        on("GET", "/spots.json", r -> {
            List<String> keys = r.all("beacon_uuids[]");
            String now = date(System.currentTimeMillis());
            List<JsonObject> rows = table("spots");
            rows.removeIf(s -> {
                JsonObject b = row("beacons", num(s, "beacon_id"));
                String key = str(b, "uuid") + "_" + str(b, "major") + "_" + str(b, "minor");
                boolean open = str(s, "start_at").compareTo(now) <= 0 && str(s, "end_at").compareTo(now) >= 0;
                return !keys.contains(key) || (r.is("window", "now") && !open);
            });
            rows.sort(Comparator.comparingInt(s -> {
                JsonObject b = row("beacons", num(s, "beacon_id"));
                return keys.indexOf(str(b, "uuid") + "_" + str(b, "major") + "_" + str(b, "minor"));
            }));
            return page(r, "spots", rows, s -> renderSpot(s, false, r));
        });
        on("GET", "/spots/{id}.json", (r, id) -> renderSpot(found(row("spots", id[0])),
                r.q("only[spottable][pins]") != null, r));
        on("GET", "/push_messages.json", r -> {
            List<JsonObject> rows = table("push_messages");
            List<String> between = r.all("between[]");
            if (between.size() == 2) {
                rows.removeIf(m -> str(m, "created_at").compareTo(between.get(0)) < 0
                        || str(m, "created_at").compareTo(between.get(1)) > 0);
            }
            rows.sort(Comparator.comparing((JsonObject m) -> str(m, "created_at")).reversed());
            return page(r, "push_messages", rows, m -> m);
        });
        on("POST", "/baidu_channels.json", r -> {
            JsonObject channel = null;
            for (JsonObject c : table("baidu_channels")) {
                if (str(c, "channel_id") != null && str(c, "channel_id").equals(r.q("channel_id"))) channel = c;
            }
            if (channel == null) channel = insert("baidu_channels", map("channel_id", r.q("channel_id")));
            channel.addProperty("buid", r.q("buid"));
            if (r.user != null) channel.addProperty("user_id", num(r.user, "id"));
            return map("baiduchannel_id", num(channel, "id"));
        });
        on("POST", "/complaints.json", r -> {
            JsonObject u = auth(r);
            JsonObject c = insert("complaints", map("complaintable_id", Long.parseLong(r.q("complaintable_id")),
                    "complaintable_type", r.q("complaintable_type"), "text", r.q("text"),
                    "platform", r.q("platform"), "phone_number", r.q("phone_number"), "user_id", num(u, "id")));
            return map("complaint_id", num(c, "id"));
        });
        /* WeChat's OAuth code exchange, reached by the app's HttpHelper (WeChat cannot be had). */
        on("GET", "/sns/oauth2/access_token", r -> {
            // Only the code parameter is read here, so appid, secret and grant_type are ignored,
            // whereas WeChat checks the app's id and secret together with the code.
            String code = r.q("code");
            // A missing code, or one without a dot, gives HTTP 400 with an error field here, while
            // WeChat reports a bad code through errcode and errmsg fields in its JSON answer.
            if (code == null || !code.contains(".")) throw new HttpError(400, "invalid code");
            // The openid is cut from the code itself, so a code like "abc.1" yields openid "abc"
            // and a test chooses the openid it gets back. WeChat issues its own openid, also
            // returns refresh_token and scope, and sends expires_in as a number rather than the
            // string used here.
            return map("openid", code.substring(0, code.indexOf('.')), "access_token", newToken(),
                    "expires_in", "7200");
        });
        /* Test hooks: the server's own state, read by tests instead of an SMS inbox. */
        on("GET", "/__stub/codes", r -> map("code", codes.get(r.q("phone_number") + "|" + r.q("type"))));
        on("POST", "/__stub/faults", r -> {
            Map<String, String> fault = new HashMap<>();
            for (String k : r.query.keySet()) fault.put(k, r.q(k));
            faults.put(r.q("path"), fault);
            return fault;
        });
        on("POST", "/__stub/reset", r -> {
            reset();
            return map("reset", true);
        });
    }

    private void registerUserRoutes() {
        on("POST", "/users/validate.json", r -> {
            String phone = r.q("phone_number");
            String type = r.q("type");
            if (phone == null || !phone.matches("1[0-9]{10}")) throw new HttpError(422, "invalid phone number");
            JsonObject owner = userBy("phone_number", phone);
            JsonObject answer = map("phone_number", phone, "new_user", String.valueOf(owner == null));
            if ("password".equals(type)) {
                if (owner == null) throw new HttpError(404, "no such user");
                String reset = newToken();
                resetTokens.put(phone, reset);
                answer.addProperty("reset_password_token", reset);
            } else if ("phone_number".equals(type)) {
                auth(r);
                if (owner != null) throw new HttpError(422, "phone number already bound");
            } else if (!"signup".equals(type)) {
                throw new HttpError(422, "unknown type");
            } else if (owner != null) {
                throw new HttpError(422, "phone number already registered");
            }
            String code = String.format("%04d", RANDOM.nextInt(10000));
            codes.put(phone + "|" + type, code);
            System.out.println("[sms stand-in] to " + phone + ": verification code " + code);
            return answer;
        });
        on("POST", "/users.json", r -> {
            String phone = r.q("phone_number");
            checkCode(phone, "signup", r.q("validation_code"));
            if (userBy("phone_number", phone) != null) throw new HttpError(422, "phone number already registered");
            String password = checkPassword(r);
            JsonObject u = insert("users", map("phone_number", phone, "password", password, "roles_mask", "0",
                    "bonus", 0, "created_at", date(System.currentTimeMillis())));
            codes.remove(phone + "|signup");
            return map("user_id", num(u, "id"));
        });
        on("POST", "/tokens.json", r -> {
            JsonObject u;
            String email = r.q("email");
            if (r.q("validation_code") != null) {
                u = found(userBy("phone_number", r.q("phone_number")));
                checkCode(r.q("phone_number"), "password", r.q("validation_code"));
            } else if (email != null) {
                u = userBy("email", email);
                boolean partner = email.endsWith(".auth");
                if (u == null) {
                    u = insert("users", map("email", email, "password", r.q("password"),
                            "roles_mask", partner ? "0" : "64", "bonus", 0,
                            "created_at", date(System.currentTimeMillis())));
                    u.addProperty("name", partner ? email.substring(0, email.indexOf('@')) : "guest" + num(u, "id"));
                    if (partner) {
                        // partner accounts carry a 12-character placeholder until a phone is bound
                        u.addProperty("phone_number", String.format("9%011d", num(u, "id")));
                    }
                } else if (!partner && !String.valueOf(r.q("password")).equals(str(u, "password"))) {
                    throw new HttpError(401, "wrong password");
                }
            } else {
                u = r.q("id") != null ? row("users", Long.parseLong(r.q("id"))) : userBy("phone_number", r.q("phone_number"));
                if (u == null || !String.valueOf(r.q("password")).equals(str(u, "password"))) {
                    throw new HttpError(401, "wrong user or password");
                }
            }
            String token = newToken();
            tokens.put(token, num(u, "id"));
            return map("user_id", String.valueOf(num(u, "id")), "token", token);
        });
        on("DELETE", "/tokens/{id}.json", (r, id) -> {
            JsonObject u = auth(r);
            if (num(u, "id") != id[0]) throw new HttpError(403, "not your token");
            tokens.remove(r.q("user_token"));
            return map("user_id", id[0]);
        });
        on("PUT", "/users.json", r -> {
            JsonObject u = auth(r);
            String password = r.q("password") != null ? checkPassword(r) : null;
            if (password != null) {
                if (r.q("reset_password_token") != null) {
                    if (!r.q("reset_password_token").equals(resetTokens.get(str(u, "phone_number")))) {
                        throw new HttpError(422, "invalid reset token");
                    }
                } else if (r.q("validation_code") == null
                        && !String.valueOf(r.q("current_password")).equals(str(u, "password"))) {
                    throw new HttpError(422, "current password is wrong");
                }
            }
            String phone = r.q("phone_number");
            if (r.q("validation_code") != null) {
                checkCode(phone, "phone_number", r.q("validation_code"));
                if (userBy("phone_number", phone) != null) throw new HttpError(422, "phone number already bound");
            }
            if (r.q("gender") != null && !r.q("gender").matches("Male|Female")) throw new HttpError(422, "gender");
            // every check has passed: only now is anything stored
            if (password != null) {
                if (r.q("reset_password_token") != null) resetTokens.remove(str(u, "phone_number"));
                u.addProperty("password", password);
            }
            if (r.q("validation_code") != null) u.addProperty("phone_number", phone);
            copyQuery(r, u, "name", "gender", "birthday");
            u.addProperty("updated_at", date(System.currentTimeMillis()));
            JsonObject out = renderUser(u, r);
            out.remove("profile_pin_url");
            out.remove("roles");
            return out;
        });
        on("GET", "/users/{id}.json", (r, id) -> project(renderUser(found(row("users", id[0])), r), r));
        on("GET", "/users/{id}/products/likes.json", (r, id) -> page(r, "products",
                products(p -> ratings(id[0]).contains(num(p, "id"))), p -> renderProduct(p, r)));
        on("GET", "/users/{id}/products/followings.json", (r, id) -> page(r, "products",
                products(p -> following(id[0], "Product", num(p, "id"))), p -> renderProduct(p, r)));
        on("GET", "/users/{id}/products/commentables.json", (r, id) -> page(r, "products",
                products(p -> count("comments", c -> num(c, "user_id") == id[0]
                        && "Product".equals(str(c, "commentable_type"))
                        && num(c, "commentable_id") == num(p, "id")) > 0), p -> renderProduct(p, r)));
        on("GET", "/users/{id}/shops/followings.json", (r, id) -> {
            List<JsonObject> rows = table("shops");
            rows.removeIf(s -> !following(id[0], "Shop", num(s, "id")));
            return page(r, "shops", rows, s -> renderShop(s, r));
        });
    }

    /* --------------------------------------------------------------- helpers */

    private String newToken() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    private void checkCode(String phone, String type, String code) throws HttpError {
        if (code == null || !code.equals(codes.get(phone + "|" + type))) {
            throw new HttpError(422, "wrong verification code");
        }
    }

    private static String checkPassword(Req r) throws HttpError {
        String password = r.q("password");
        if (password == null || password.length() < 6 || !password.equals(r.q("password_confirmation"))) {
            throw new HttpError(422, "invalid password");
        }
        return password;
    }

    private JsonObject userBy(String key, String value) {
        for (JsonObject u : table("users")) if (value != null && value.equals(str(u, key))) return u;
        return null;
    }

    private static void copyQuery(Req r, JsonObject target, String... keys) {
        for (String k : keys) if (r.q(k) != null) target.addProperty(k, r.q(k));
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private long count(String table, Predicate<JsonObject> p) {
        return table(table).stream().filter(p).count();
    }

    private long ratingCount(long productId, String rating) {
        return count("ratings", x -> num(x, "product_id") == productId && rating.equals(str(x, "rating")));
    }

    private List<Long> ratings(long userId) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject x : table("ratings")) {
            if (num(x, "user_id") == userId && "5".equals(str(x, "rating"))) ids.add(num(x, "product_id"));
        }
        return ids;
    }

    private boolean following(long userId, String type, long id) {
        return count("follows", f -> num(f, "user_id") == userId && type.equals(str(f, "followable_type"))
                && num(f, "followable_id") == id) > 0;
    }

    private Object follow(Req r, String[] kind, long id, boolean on) throws HttpError {
        JsonObject u = auth(r);
        JsonObject target = found(row(kind[0], id));
        JsonArray follows = db.getAsJsonArray("follows");
        for (int i = follows.size() - 1; i >= 0; i--) {
            JsonObject f = follows.get(i).getAsJsonObject();
            if (num(f, "user_id") == num(u, "id") && kind[1].equals(str(f, "followable_type"))
                    && num(f, "followable_id") == id) follows.remove(i);
        }
        if (on) follows.add(map("user_id", num(u, "id"), "followable_type", kind[1], "followable_id", id));
        long n = count("follows", f -> kind[1].equals(str(f, "followable_type")) && num(f, "followable_id") == id);
        target.addProperty("follows_count", n);
        return map("follows_count", String.valueOf(n));
    }

    private boolean inCategory(JsonObject p, long categoryId) {
        long c = num(p, "category_id");
        JsonObject cat = row("categories", c);
        return c == categoryId || (cat != null && num(cat, "parent_id") == categoryId);
    }

    private List<JsonObject> products(Predicate<JsonObject> keep) {
        List<JsonObject> rows = table("products");
        rows.removeIf(keep.negate());
        return rows;
    }

    /** Filters and orders /products.json as the query asks. */
    private List<JsonObject> products(Req r) {
        List<JsonObject> rows = table("products");
        if (r.is("onlined", "true")) rows.removeIf(p -> !flag(p, "online") || flag(p, "offlined_by_admin"));
        if (r.q("category_id") != null) {
            long c = Long.parseLong(r.q("category_id"));
            rows.removeIf(p -> !inCategory(p, c));
        }
        if (r.q("shop_id") != null) rows.removeIf(p -> num(p, "shop_id") != Long.parseLong(r.q("shop_id")));
        if (r.q("mall_id") != null) {
            rows.removeIf(p -> num(row("shops", num(p, "shop_id")), "mall_id") != Long.parseLong(r.q("mall_id")));
        }
        if (r.is("is_banner", "true")) rows.removeIf(p -> !flag(p, "is_banner"));
        List<String> cities = r.all("cities[]");
        if (!cities.isEmpty()) rows.removeIf(p -> cities.stream().noneMatch(c -> c.equalsIgnoreCase(str(row("shops", num(p, "shop_id")), "city"))));
        String kw = r.q("keywords");
        if (kw != null) {
            rows.removeIf(p -> !contains(str(p, "name"), kw) && !contains(str(p, "description"), kw)
                    && !contains(str(row("shops", num(p, "shop_id")), "name"), kw));
        }
        if (r.is("rec_mode", "guess")) {
            JsonObject seen = row("products", Long.parseLong(r.q("object_id")));
            JsonObject cat = seen == null ? null : row("categories", num(seen, "category_id"));
            long family = cat == null ? -1 : num(cat, "parent_id") == 0 ? num(cat, "id") : num(cat, "parent_id");
            rows.removeIf(p -> seen == null || num(p, "id") == num(seen, "id") || !inCategory(p, family));
        }
        Comparator<JsonObject> order = null;
        String orderBy = r.is("rec_mode", "top") ? "hottest" : String.valueOf(r.q("order_by"));
        switch (orderBy) {
            case "latest":
                order = Comparator.comparing((JsonObject p) -> str(p, "created_at")).reversed();
                break;
            case "hottest":
                order = Comparator.comparingLong(p -> -ratingCount(num(p, "id"), "5"));
                break;
            case "discount":
                order = Comparator.comparingDouble(p -> Double.parseDouble(str(p, "price"))
                        / Double.parseDouble(str(p, "reference_price")));
                break;
            case "nearest":
                if (r.q("latitude") != null) {
                    order = Comparator.comparingDouble(p -> distance(row("shops", num(p, "shop_id")), r));
                }
                break;
            default:
                break;
        }
        if (order != null) rows.sort(order);
        return rows;
    }

    private JsonObject renderProduct(JsonObject p, Req r) {
        JsonObject o = copy(p);
        JsonObject shop = row("shops", num(p, "shop_id"));
        o.addProperty("shop_id", String.valueOf(num(p, "shop_id")));
        o.addProperty("shop_name", str(shop, "name"));
        o.addProperty("shop_type", str(shop, "shop_type"));
        o.addProperty("likes_count", ratingCount(num(p, "id"), "5"));
        o.addProperty("dislikes_count", ratingCount(num(p, "id"), "1"));
        o.addProperty("comments_count", count("comments", c -> "Product".equals(str(c, "commentable_type"))
                && num(c, "commentable_id") == num(p, "id")));
        o.addProperty("updated_at", str(p, "updated_at") != null ? str(p, "updated_at") : str(p, "created_at"));
        addPins(o, "Product", num(p, "id"));
        withDistance(o, shop, r);
        return project(o, r);
    }

    private JsonObject renderShop(JsonObject s, Req r) {
        JsonObject o = copy(s);
        o.addProperty("mall_name", str(row("malls", num(s, "mall_id")), "name"));
        addPins(o, "Shop", num(s, "id"));
        o.remove("pins");
        withDistance(o, s, r);
        return project(o, r);
    }

    private JsonObject renderUser(JsonObject u, Req r) {
        JsonObject o = copy(u);
        o.remove("password");
        o.addProperty("id", String.valueOf(num(u, "id")));
        JsonObject pin = row("pins", num(u, "profile_pin_id"));
        if (pin != null) o.add("profile_pin_url", pinUrl(pin));
        o.remove("profile_pin_id");
        return o;
    }

    private JsonObject renderSpot(JsonObject s, boolean withPins, Req r) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "schedule_id", "start_at", "end_at"}) o.add(k, s.get(k));
        o.add("beacon", row("beacons", num(s, "beacon_id")));
        String type = str(s, "spottable_type");
        String table = "nearable".equals(type) ? "nearables" : type + "s";
        JsonObject target = copy(row(table, num(s, "spottable_id")));
        if (!target.has("description")) target.addProperty("description", "");
        if (withPins && ("product".equals(type) || "nearable".equals(type))) {
            addPins(target, "product".equals(type) ? "Product" : "Nearable", num(target, "id"));
        }
        o.add(type, target);
        return o;
    }

    private JsonObject pinUrl(JsonObject pin) {
        JsonObject url = new JsonObject();
        for (String k : new String[]{"id", "image_origin", "image_thumb", "image_medium"}) url.add(k, pin.get(k));
        return url;
    }

    private void addPins(JsonObject o, String type, long id) {
        JsonArray pins = new JsonArray();
        for (JsonObject pin : table("pins")) {
            if (type.equals(str(pin, "pinable_type")) && num(pin, "pinable_id") == id) pins.add(pin);
        }
        o.add("pins", pins);
        if (pins.size() > 0) o.add("profile_pin_url", pinUrl(pins.get(0).getAsJsonObject()));
    }

    private static double distance(JsonObject place, Req r) {
        double lat1 = Math.toRadians(Double.parseDouble(r.q("latitude")));
        double lng1 = Math.toRadians(Double.parseDouble(r.q("longitude")));
        double lat2 = Math.toRadians(Double.parseDouble(str(place, "latitude")));
        double lng2 = Math.toRadians(Double.parseDouble(str(place, "longitude")));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject withDistance(JsonObject o, JsonObject place, Req r) {
        if (r.q("latitude") != null && r.q("longitude") != null && place != null && place.has("latitude")) {
            o.addProperty("distance", String.format(Locale.US, "%.3f", distance(place, r)));
        }
        return o;
    }

    /** only[] (or only) keeps the named keys and id; except[] drops keys. */
    private static JsonObject project(JsonObject o, Req r) {
        List<String> only = r.all("only[]", "only");
        if (!only.isEmpty()) {
            for (String k : keys(o)) if (!k.equals("id") && !only.contains(k)) o.remove(k);
        }
        for (String k : r.all("except[]", "except")) o.remove(k);
        return o;
    }

    private interface Render { JsonObject apply(JsonObject row); }

    private static JsonObject page(Req r, String key, List<JsonObject> rows, Render render) {
        int page = r.q("page") == null ? 1 : Math.max(1, Integer.parseInt(r.q("page")));
        int perPage = r.q("per_page") == null ? 20 : Math.max(1, Integer.parseInt(r.q("per_page")));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(rows.size(), page * perPage); i++) {
            items.add(render.apply(rows.get(i)));
        }
        JsonObject o = map("total", rows.size(), "page", page, "count", items.size(), "per_page", perPage);
        o.add(key, items);
        return o;
    }

    private JsonObject comments(Req r, String type, long id) throws HttpError {
        found(row("Shop".equals(type) ? "shops" : "products", id));
        List<JsonObject> rows = table("comments");
        rows.removeIf(c -> !type.equals(str(c, "commentable_type")) || num(c, "commentable_id") != id);
        rows.sort(Comparator.comparing((JsonObject c) -> str(c, "created_at"))
                .thenComparingLong(c -> num(c, "id")).reversed());
        return page(r, "comments", rows, c -> {
            JsonObject o = copy(c);
            o.addProperty("commentable_id", String.valueOf(num(c, "commentable_id")));
            JsonObject author = row("users", num(c, "user_id"));
            o.add("author", map("id", String.valueOf(num(author, "id")), "name", str(author, "name"),
                    "avatar_url", str(author, "avatar_url")));
            o.remove("user_id");
            return project(o, r);
        });
    }

    /** The bytes of the multipart part with the given name. */
    private static byte[] multipartPart(Req r, String name) {
        if (r.contentType == null || !r.contentType.contains("boundary=")) return null;
        String boundary = "--" + r.contentType.substring(r.contentType.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"" + name + "\"")) continue;
            String data = part.substring(headerEnd + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            return data.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    /** A plain solid PNG; the seed's images all point here, each in its own shade. */
    private static byte[] placeholderPng(int n) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Arrays.asList(0xC2185B, 0x1976D2, 0x388E3C, 0xF57C00, 0x7B1FA2, 0x0097A7, 0x5D4037, 0x455A64)
                .get(Math.floorMod(n, 8));
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

}
