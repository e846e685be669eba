/*
 * StubServer: a small working replacement for the app's content server, for local runs and tests
 * (JDK HttpServer + Gson, bound to 127.0.0.1; all state in memory).
 * Start (from the repository root):  mvn -q -f stubs/pom.xml compile exec:java    (port 17080; -Dexec.args=PORT)
 * In-process (tests):  StubServer s = StubServer.start(0); s.baseUrl(); ... s.stop();
 * Data: the folder named by system property "stub.data" (default "stubs/data"); in its files "@BASE@"
 * stands for the server's base URL, and users.json holds the demo account.
 */
package flipboard.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static flipboard.stub.Catalog.obj;
import static flipboard.stub.Catalog.str;

public final class StubServer {
    public static final String COVER_STORIES = "auth/flipboard/coverstories";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";
    private static volatile boolean maintenance;

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base, avatar;
    private final Catalog cat;
    private final Store store = new Store();
    private long lastPostTime;

    /** While on, every request is answered with status 418 (the app's "down for maintenance"). */
    public static void setMaintenance(boolean on) {
        maintenance = on;
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Serves until killed. args[0] = port (default 17080). */
    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 17080);
        System.out.println("stub server on " + s.baseUrl() + " (data " + s.cat.dir.toAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        avatar = base + "/v1/static/images/avatar.png";
        cat = new Catalog(Paths.get(System.getProperty("stub.data", "stubs/data")), base);
        for (String id : cat.referencedFeedIds())
            if (!cat.services.containsKey(id) && (!cat.feeds.containsKey(id) || cat.feeds.get(id).items.isEmpty()))
                System.err.println("stub server: no items for referenced feed " + id);
        JsonArray seeds = cat.seedUsers.getAsJsonArray("users");
        if (seeds != null) for (JsonElement e : seeds) {
            JsonObject o = e.getAsJsonObject();
            Store.User u = store.user(str(o, "uid"));
            u.username = str(o, "username");
            u.password = str(o, "password");
            u.email = str(o, "email");
            u.realName = str(o, "realName");
            u.image = str(o, "image");
            store.link(u, "flipboard", u.username);
            if (o.has("linked")) for (JsonElement s : o.getAsJsonArray("linked")) store.link(u, s.getAsString(), u.username);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private static final class Req {
        String method, path, area = "", verb = "", uid = "0", contentType;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        byte[] body;

        String p(String k) {
            List<String> l = params.get(k);
            return l == null || l.isEmpty() ? null : l.get(0);
        }

        String p(String k, String def) {
            String v = p(k);
            return v == null || v.isEmpty() ? def : v;
        }

        List<String> all(String k) {
            return params.getOrDefault(k, List.of());
        }
    }

    private static final class Resp {
        int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp out;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.body = ex.getRequestBody().readAllBytes();
            addParams(r.params, ex.getRequestURI().getRawQuery());
            if (r.contentType != null && r.contentType.startsWith("application/x-www-form-urlencoded"))
                addParams(r.params, new String(r.body, StandardCharsets.UTF_8));
            String[] seg = r.path.split("/");
            if (seg.length > 2) r.area = seg[2];
            if (seg.length > 3) r.verb = seg[3];
            r.uid = seg.length > 4 ? dec(seg[4]) : r.p("userid", "0");
            if (maintenance) {
                out = new Resp(418, JSON, bytes(fail(1100, "Down for maintenance")));
            } else {
                synchronized (store) {
                    out = route(r);
                }
            }
            String locale = r.p("locale");   // the app stores this header's value as its country code
            if (locale != null && locale.matches("[a-z]{2,3}_[A-Z]{2}.*"))
                out.headers.put("X-Flipboard-GEOIP_COUNTRY_CODE", locale.substring(locale.indexOf('_') + 1, locale.indexOf('_') + 3));
        } catch (RuntimeException e) {
            out = new Resp(500, JSON, bytes(fail(1000, "server error: " + e)));
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        out.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
    }

    private static void addParams(Map<String, List<String>> m, String raw) {
        if (raw == null) return;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.computeIfAbsent(dec(i < 0 ? kv : kv.substring(0, i)), x -> new ArrayList<>()).add(i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] bytes(Object o) {
        return (o instanceof String ? (String) o : GSON.toJson((JsonElement) o)).getBytes(StandardCharsets.UTF_8);
    }

    private static Resp json(JsonElement e) {
        return new Resp(200, JSON, bytes(e));
    }

    private static Resp html(int status, String body) {
        return new Resp(status, "text/html; charset=utf-8", bytes(body));
    }

    private static JsonObject ok(Object... kv) {
        JsonObject o = obj("success", true);
        obj(kv).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    /** A failure readable as both reply types: errormessage (ApiResponse), errorCode/errorMessage/error (the others). */
    private static JsonObject fail(int code, String message) {
        return obj("success", false, "errorCode", code, "error", code, "errorMessage", message, "errormessage", message);
    }

    private static Resp okResult(JsonElement result) {
        return json(ok("result", result));
    }

    private static Resp failed(int code, String message) {
        return json(fail(code, message));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ routing

    private Resp route(Req r) throws IOException {
        if (!r.path.startsWith("/v1/")) return html(r.path.equals("/") ? 200 : 404, "<p>Content stub server (StubServer.java).</p>");
        if (r.area.equals("static")) return serveStatic(r, dec(r.path.substring("/v1/static/".length())));
        if (r.area.equals("uploads")) {
            byte[] b = store.uploads.get(r.verb);
            return b == null ? failed(1404, "no such upload") : new Resp(200, store.uploadTypes.get(r.verb), b);
        }
        switch (r.area + "/" + r.verb) {
            case "flipboard/login": return login(r);
            case "flipboard/create": return create(r);
            case "flipboard/checkUsername": return checkUsername(r);
            case "flipboard/sections": return sections(r);
            case "flipboard/loginService": return loginService(r);
            case "flipboard/removeService": return removeService(r);
            case "flipboard/updateAccount": return updateAccount(r);
            case "flipboard/reportIssue": return reportIssue(r);
            case "users/services": return webLogin(r);
            case "users/updateFeed": return updateFeed(r);
            case "userstate/get": return getState(r);
            case "userstate/put": return putState(r);
            case "social/uploadImage": return uploadImage(r);
            case "social/commentary": case "social/activity": return commentary(r);
            case "social/search": return search(r);
            case "social/directory": return directory(r);
            case "social/shareTargets": return shareTargets(r);
            case "social/lookupSection": return lookupSection(r);
            case "social/like": case "social/unlike": case "social/reply": case "social/follow":
            case "social/flagItem": case "social/save": case "social/compose":
            case "social/shareWithComment": case "social/read": case "social/unread":
                return social(r);
            case "usage/up":
                store.usage.add(new String(r.body, StandardCharsets.UTF_8));
                return json(ok());
            default:
                return json(ok());
        }
    }

    private Resp serveStatic(Req r, String name) throws IOException {
        switch (name) {
            case "config.json": return new Resp(200, JSON, bytes(cat.configJson));
            case "services.json": return new Resp(200, JSON, bytes(cat.servicesJson));
            case "popularSearches.json": return new Resp(200, JSON, bytes(cat.popularSearchesJson));
            case "contentGuide.json": return json(cat.contentGuideFor(r.p("lang")));
            case "rss.html": return new Resp(200, "text/html; charset=utf-8", cat.rawFile("rss.html"));
            case "rss.css": return new Resp(200, "text/css; charset=utf-8", cat.rawFile("rss.css"));
            default:
        }
        if (name.startsWith("images/")) {
            byte[] b = cat.image(name.substring("images/".length()));
            return b == null ? html(404, "no such image") : new Resp(200, "image/png", b);
        }
        if (name.startsWith("article/")) {   // stand-in web page of an item (or of a config link)
            String id = name.substring("article/".length());
            JsonObject it = findItem(id);
            String title = it != null ? str(it, "title") : id, text = it != null ? str(it, "text") : "Stand-in page: " + id;
            return html(200, "<html><head><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>");
        }
        return failed(1404, "no static file " + name);
    }

    // ------------------------------------------------------------------ accounts

    private boolean readLater(String service) {
        JsonObject s = cat.services.get(service);
        return s != null && s.has("readLater") && s.get("readLater").getAsBoolean();
    }

    private boolean linked(Store.User u, String service) {
        if (service == null) return true;
        if (u == null) return false;
        return service.equals("flipboard") ? u.registered() : u.linked.containsKey(service);
    }

    /** uid, profile, accountList (UrlSources of linked accounts) and sectionList (linked read-later accounts). */
    private JsonObject userResult(Store.User u) {
        JsonArray accounts = new JsonArray(), sections = new JsonArray();
        for (Store.Linked l : u.linked.values())
            (readLater(l.service) ? sections : accounts).add(obj("primary", l.service, "secondary", l.userId,
                    "service", l.service, "userId", l.userId, "token", l.token, "secret", l.secret, "displayName", l.displayName,
                    "profileUrl", l.profileUrl, "label", l.username, "image", l.image != null ? l.image : avatar));
        return obj("uid", u.uid, "username", u.username, "realName", u.realName, "email", u.email, "image", u.image,
                "accountList", accounts, "sectionList", sections);
    }

    private Resp login(Req r) {
        String name = r.p("username"), pw = r.p("password");
        Store.User u = store.byUsername(name);
        if (u == null && name != null)
            for (Store.User x : store.users.values()) if (name.equalsIgnoreCase(x.email)) u = x;
        if (u == null || pw == null || !pw.equals(u.password)) return failed(1101, "Wrong username or password");
        Store.User current = store.users.get(r.uid);
        if ("true".equals(r.p("migrateCurrentAccount")) && current != null && current != u && !current.registered()) {
            for (Store.Linked l : current.linked.values()) if (!u.linked.containsKey(l.service)) store.link(u, l.service, l.username);
            if (u.state == null && current.state != null) {
                u.state = current.state;
                u.stateVersion = current.stateVersion;
            }
            u.read.addAll(current.read);
            u.saved.putAll(current.saved);
        }
        store.link(u, "flipboard", u.username);
        return okResult(userResult(u));
    }

    private static String usernameProblem(String name) {
        return name == null || !name.matches("[A-Za-z0-9_.]{2,30}") ? "Usernames have 2 to 30 letters, digits, '.' or '_'" : null;
    }

    private Resp create(Req r) {
        String name = r.p("username"), pw = r.p("password"), email = r.p("email");
        if (usernameProblem(name) != null) return failed(1104, usernameProblem(name));
        if (store.byUsername(name) != null) return failed(1102, "The username " + name + " is taken");
        if (pw == null || pw.length() < 6) return failed(1103, "Passwords need at least 6 characters");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+")) return failed(1104, "A valid email address is needed");
        Store.User u = store.users.get(r.uid);
        if (u == null || u.registered()) u = store.newUser();   // a guest with linked services keeps its uid
        u.username = name;
        u.password = pw;
        u.email = email;
        u.realName = r.p("realName", name);
        u.image = r.p("image", avatar);
        for (Store.Linked l : new ArrayList<>(u.linked.values()))   // guest accounts take the new name
            store.link(u, l.service, l.username.equals("user" + u.uid) ? null : l.username);
        store.link(u, "flipboard", name);
        return okResult(userResult(u));
    }

    private Resp checkUsername(Req r) {
        String name = r.p("username");
        if (usernameProblem(name) != null) return failed(1104, usernameProblem(name));
        return store.byUsername(name) != null ? failed(1102, "The username " + name + " is taken") : json(ok("username", name));
    }

    private Resp sections(Req r) {
        Store.User u = store.users.get(r.uid);
        if (u == null) return failed(1107, "Unknown user " + r.uid);
        JsonObject o = userResult(u);
        o.add("entries", Store.entries(u));
        if (u.state != null)
            for (String k : new String[]{"id", "syncToken", "state", "data"}) if (u.state.has(k)) o.add(k, u.state.get(k).deepCopy());
        return okResult(o);
    }

    private Resp loginService(Req r) {
        String svc = r.p("service"), name = r.p("username"), pw = r.p("password");
        if (svc == null || !cat.services.containsKey(svc)) return failed(1105, "Unknown service " + svc);
        if (name == null || name.isBlank() || pw == null || pw.isEmpty()) return failed(1101, "Wrong username or password");
        Store.User u = store.user(r.uid);
        if (u == null) u = store.newUser();
        store.link(u, svc, name);
        return okResult(userResult(u));
    }

    /** The stand-in web sign-in of a service: signs in at once and redirects to the app with the result. */
    private Resp webLogin(Req r) {
        String svc = r.p("loginService");
        JsonObject result;
        if (svc == null || !cat.services.containsKey(svc)) {
            result = fail(1105, "Unknown service " + svc);
        } else {
            Store.User u = store.user(r.uid);
            if (u == null) u = store.newUser();
            store.link(u, svc, null);
            result = ok("result", userResult(u));
        }
        Resp page = html(302, "");
        page.headers.put("Location", "flipboard://serviceLogin?result=" + URLEncoder.encode(GSON.toJson(result), StandardCharsets.UTF_8));
        return page;
    }

    private Resp removeService(Req r) {
        Store.User u = store.users.get(r.uid);
        String svc = r.p("service");
        if (u == null || svc == null) return failed(1107, "Nothing to remove");
        if (!svc.equals("flipboard")) u.linked.remove(svc);
        return json(ok("result", userResult(u)));
    }

    private Resp updateAccount(Req r) {
        Store.User u = store.users.get(r.uid);
        if (u == null || !u.registered()) return failed(1107, "Sign in first");
        String name = r.p("name"), image = r.p("image");
        if (name != null && name.isBlank()) return failed(1104, "The name can't be empty");
        if (name != null) u.realName = name.trim();
        if (image != null && !image.isBlank()) u.image = image;
        for (String svc : new ArrayList<>(u.linked.keySet())) store.link(u, svc, u.linked.get(svc).username);
        return okResult(userResult(u));
    }

    private Resp reportIssue(Req r) {
        String email = r.p("email");
        if (email == null || !email.contains("@")) return failed(1104, "An email address is needed");
        JsonObject rep = obj("id", store.reports.size() + 1, "uid", r.uid, "attachmentBytes", r.body.length, "attachmentType", r.contentType);
        r.params.forEach((k, v) -> rep.addProperty(k, String.join(",", v)));
        store.reports.add(rep);
        return json(ok("id", store.reports.size()));
    }

    private Resp uploadImage(Req r) {
        if (r.body.length == 0) return failed(1104, "No image data");
        String type = r.contentType == null || r.contentType.startsWith("application/x-www-form") ? "image/jpeg" : r.contentType.split(";")[0];
        String name = store.newId("img") + (type.equals("image/png") ? ".png" : ".jpg");
        store.uploads.put(name, r.body);
        store.uploadTypes.put(name, type);
        String url = base + "/v1/uploads/" + name;
        return json(ok("result", url, "meta", obj("url", r.p("url", url), "size", r.body.length, "type", type)));
    }

    // ------------------------------------------------------------------ user state

    private Resp getState(Req r) {
        Store.User u = store.users.get(r.uid);
        if (u == null) return failed(1107, "Unknown user " + r.uid);
        JsonObject o = u.state == null ? new JsonObject() : u.state.deepCopy();
        o.addProperty("success", true);
        return json(o);
    }

    private Resp putState(Req r) {
        Store.User u = store.user(r.uid);
        if (u == null) return failed(1107, "Sign in first");
        String text = r.p("state", new String(r.body, StandardCharsets.UTF_8));
        JsonObject doc;
        try {
            doc = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return failed(1106, "The user state is not a JSON object");
        }
        for (String k : new String[]{"success", "errorCode", "errorMessage", "errormessage", "error"}) doc.remove(k);
        u.stateVersion++;
        String token = "sync-" + u.uid + "-" + u.stateVersion;
        doc.addProperty("id", u.stateVersion);
        doc.addProperty("version", u.stateVersion);
        doc.addProperty("syncToken", token);
        JsonObject st = doc.has("state") && doc.get("state").isJsonObject() ? doc.getAsJsonObject("state") : new JsonObject();
        st.addProperty("syncToken", token);
        doc.add("state", st);
        u.state = doc;
        JsonObject o = doc.deepCopy();
        o.addProperty("success", true);
        return json(o);
    }

    // ------------------------------------------------------------------ items and sections

    /** An item of any feed, album or post by id, as stored (no per-user fields). */
    private JsonObject findItem(String id) {
        if (id == null) return null;
        for (Catalog.Feed f : cat.feeds.values())
            for (JsonObject it : f.items) {
                if (id.equals(str(it, "id"))) return it;
                if (it.has("albumItems"))
                    for (JsonElement a : it.getAsJsonArray("albumItems")) if (id.equals(str(a.getAsJsonObject(), "id"))) return a.getAsJsonObject();
            }
        for (JsonObject p : store.posts) if (id.equals(str(p, "id"))) return p;
        return null;
    }

    /** A copy of an item with the user's flags and the current social counts. */
    private JsonObject view(JsonObject it, Store.User u) {
        JsonObject o = it.deepCopy();
        o.remove("_uid");
        o.remove("_targets");
        String id = str(o, "id");
        boolean read = u != null && u.read.contains(id);
        Set<String> likers = store.likes.getOrDefault(id, Set.of());
        int likes = likers.size(), replies = store.comments.getOrDefault(id, List.of()).size(), shares = store.shares.getOrDefault(id, List.of()).size();
        o.addProperty("isRead", read);
        if (o.has("syncable")) o.addProperty("synced", read);
        o.addProperty("saved", u != null && u.saved.containsKey(id));
        o.addProperty("liked", u != null && likers.contains(u.uid));
        o.addProperty("likeCount", likes);
        o.addProperty("replyCount", replies);
        o.addProperty("shareCount", shares);
        o.addProperty("count", likes + replies + shares);
        return o;
    }

    /** Flagged by the user, or by an author (everywhere or in this section) or source muted in the user's state document. */
    private static boolean hidden(JsonObject it, Store.User u, Set<String> authors, Set<String> sources, String section) {
        if (u == null) return false;
        if (u.flagged.containsKey(str(it, "id"))) return true;
        String svc = str(it, "service");
        for (String a : new String[]{str(it, "authorUsername"), str(it, "authorId")})
            if (a != null && (authors.contains(svc + "|" + a) || authors.contains("null|" + a) || authors.contains(svc + "|" + a + "|in|" + section))) return true;
        return str(it, "source") != null && sources.contains(str(it, "source"));
    }

    /** What a section id stands for: its items (all, unfiltered) and the service sign-in it needs. */
    private static final class Sec {
        String remoteId, title, service, image, needs;
        final List<JsonObject> items = new ArrayList<>();
    }

    /** The section for an id, or null when unknown. */
    private Sec resolve(String id, Store.User u, String lang) {
        Sec s = new Sec();
        s.remoteId = id;
        Catalog.Feed f = cat.feeds.get(id);
        Set<String> seen = new HashSet<>();
        if (id.equals(COVER_STORIES)) {   // newest items of every feed open to the user, in the request's language
            s.title = "Cover Stories";
            s.service = "flipboard";
            String language = lang == null ? "en" : lang.split("[-_]")[0];
            boolean any = cat.feeds.values().stream().anyMatch(g -> language.equals(g.language));
            for (Catalog.Feed g : cat.feeds.values())
                if (linked(u, g.requiresService) && (g.language == null || !any || g.language.equals(language)))
                    for (JsonObject it : g.items) if (seen.add(str(it, "id"))) s.items.add(it);
        } else if (f != null) {   // a feed file, plus posts sent to it (as a target, or to its service)
            s.title = f.title;
            s.service = f.service;
            s.image = f.image;
            s.needs = f.requiresService;
            s.items.addAll(f.items);
            for (JsonObject p : store.posts)
                if (p.getAsJsonArray("_targets").contains(new JsonPrimitive(id)) || id.equals(str(p, "service"))) s.items.add(p);
        } else if (cat.services.containsKey(id)) {   // a service's own section: saved articles, or the user's posts
            s.title = str(cat.services.get(id), "title");
            s.service = s.needs = id;
            if (u != null && readLater(id)) {
                for (JsonObject sv : u.saved.values()) {
                    if (!id.equals(str(sv, "service"))) continue;
                    JsonObject it = findItem(str(sv, "oid"));
                    it = it != null ? it.deepCopy() : obj("id", str(sv, "oid"), "type", "post", "title", str(sv, "title"),
                            "url", str(sv, "url"), "sourceUrl", str(sv, "url"), "service", id, "sourceId", id);
                    it.add("dateCreated", sv.get("time"));
                    s.items.add(it);
                }
            } else if (u != null) {
                for (JsonObject p : store.posts) if (u.uid.equals(str(p, "_uid")) || id.equals(str(p, "service"))) s.items.add(p);
            }
        } else if (id.matches("[^/]+/user/.+")) {   // an author: their items in every feed, and their posts
            String svc = id.substring(0, id.indexOf('/')), name = id.substring(id.indexOf("/user/") + 6);
            List<JsonObject> all = new ArrayList<>(store.posts);
            cat.feeds.values().forEach(g -> all.addAll(g.items));
            for (JsonObject it : all)
                if (svc.equals(str(it, "service")) && name.equals(str(it, "authorUsername")) && seen.add(str(it, "id"))) {
                    s.items.add(it);
                    if (s.title == null) s.title = str(it, "authorDisplayName");
                    if (s.image == null) s.image = str(it, "authorImage");
                }
            for (JsonObject p : store.posts)   // and the posts shared to them as a target
                if (p.getAsJsonArray("_targets").contains(new JsonPrimitive(id)) && seen.add(str(p, "id"))) s.items.add(p);
            if (s.items.isEmpty()) return null;
            s.service = svc;
        } else {
            return null;
        }
        s.items.sort(Catalog.NEWEST_FIRST);
        return s;
    }

    private Resp updateFeed(Req r) {
        Store.User u = store.users.get(r.uid);
        List<String> ids = new ArrayList<>();
        for (String v : r.all("sections")) for (String part : v.split(",")) if (!part.isBlank()) ids.add(part.trim());
        if (ids.isEmpty()) ids.add(COVER_STORIES);
        String pageKey = r.p("pageKey");
        Set<String> authors = new HashSet<>(), sources = new HashSet<>();
        Store.mutes(u, authors, sources);
        StringBuilder out = new StringBuilder();
        for (String id : ids) {
            Sec s = resolve(id, u, r.p("lang"));
            JsonObject resp = obj("remoteId", id), end = obj("type", "sectionEnd", "remoteId", id);
            JsonObject start = obj("type", "sectionStart", "response", resp);
            if (s == null || !linked(u, s.needs)) {
                resp.add("pageKey", null);
                resp.addProperty("unread", 0);
                resp.addProperty("token", "none");
                out.append(GSON.toJson(start)).append('\n');
                if (s == null) {
                    out.append(GSON.toJson(obj("type", "alert", "id", "alert-" + id, "text", "The section " + id + " could not be found.",
                            "link", base + "/v1/static/article/support"))).append('\n');
                    end.addProperty("endOfFeed", true);
                } else {
                    end.addProperty("action", "relogin");
                    end.addProperty("payload", s.needs);
                }
                out.append(GSON.toJson(end)).append('\n');
                continue;
            }
            List<JsonObject> items = new ArrayList<>();
            int unread = 0;
            StringBuilder state = new StringBuilder();
            for (JsonObject it : s.items) {
                if (hidden(it, u, authors, sources, id)) continue;
                JsonObject v = view(it, u);
                boolean read = v.get("isRead").getAsBoolean();
                if (!read) unread++;
                state.append(str(v, "id")).append(read ? '+' : '-');
                items.add(v);
            }
            int from = 0;   // a page key is the id of the last item already delivered
            if (pageKey != null && !pageKey.isEmpty()) {
                from = items.size();
                for (int i = 0; i < items.size(); i++) if (pageKey.equals(str(items.get(i), "id"))) from = i + 1;
            }
            int to = Math.min(items.size(), from + 10);
            String next = to < items.size() ? str(items.get(to - 1), "id") : null;
            resp.addProperty("pageKey", next);
            resp.addProperty("unread", unread);
            resp.addProperty("token", Integer.toHexString(id.hashCode()) + "-" + Integer.toHexString(state.toString().hashCode()));
            resp.addProperty("title", s.title);
            resp.addProperty("service", s.service);
            resp.addProperty("image", s.image);
            out.append(GSON.toJson(start)).append('\n');
            for (JsonObject v : items.subList(from, to)) out.append(GSON.toJson(v)).append('\n');
            end.addProperty("endOfFeed", next == null);
            out.append(GSON.toJson(end)).append('\n');
        }
        return new Resp(200, JSON, bytes(out.toString()));
    }

    // ------------------------------------------------------------------ social actions

    /** A commentary action. The app's social card shows authorName as the avatar and itemId as the text. */
    private JsonObject action(String type, Store.User u, String service, String oid, String text) {
        Store.Linked l = u.linked.get(service);
        String name = l != null ? l.displayName : u.name();
        String username = l != null ? l.username : u.username != null ? u.username : "user" + u.uid;
        String image = u.image != null ? u.image : avatar;
        JsonObject link = Catalog.authorLink(service, username, l != null ? l.userId : u.uid, name, image);
        link.addProperty("authorName", image);
        JsonArray authors = new JsonArray();
        authors.add(link);
        return obj("id", store.newId(type), "type", type, "sourceId", service, "service", service, "sourceName", name,
                "sourceUrl", "https://" + service + ".example/" + username, "authorName", image, "authorDisplayName", name,
                "authorUsername", username, "authorImage", image, "itemId", text != null ? text : oid, "text", text,
                "oid", oid, "uid", u.uid, "timestamp", now(), "authors", authors);
    }

    private Resp social(Req r) {
        Store.User u = store.user(r.uid);
        if (u == null) return failed(1107, "Sign in first");
        String oid = r.p("oid"), svc = r.p("service"), url = r.p("url");
        JsonObject item = findItem(oid);
        String itemService = item != null ? str(item, "service") : "flipboard";
        switch (r.verb) {
            case "like":
            case "unlike":
                if (oid == null) return failed(1104, "No item");
                if (r.verb.equals("like")) Store.set(store.likes, oid).add(u.uid);
                else Store.set(store.likes, oid).remove(u.uid);
                return json(ok("likeCount", store.likes.get(oid).size()));
            case "reply": {
                String text = r.p("text");
                if (oid == null || text == null || text.isBlank()) return failed(1104, "Nothing to post");
                JsonObject a = action("comment", u, u.linked.containsKey(itemService) ? itemService : "flipboard", oid, text);
                Store.list(store.comments, oid).add(a);
                return json(ok("id", str(a, "id")));
            }
            case "follow": {
                String service = svc != null ? svc : itemService, name = r.p("username", r.p("serviceUserid"));
                if (name == null) return failed(1104, "Nobody to follow");
                if (!linked(u, service)) return failed(1109, "Sign in to " + service + " first");
                u.follows.removeIf(f -> service.equals(str(f, "service")) && Objects.equals(name, str(f, "username")));
                u.follows.add(obj("service", service, "username", name, "serviceUserid", r.p("serviceUserid"), "time", now()));
                return json(ok());
            }
            case "flagItem":
                if (oid == null) return failed(1104, "No item");
                u.flagged.put(oid, r.p("type", "flag"));
                return json(ok());
            case "save": {
                if (svc == null || !linked(u, svc)) return failed(1109, "Sign in to " + svc + " first");
                String key = oid != null ? oid : url;
                if (key == null) return failed(1104, "Nothing to save");
                u.saved.put(key, obj("oid", key, "url", url, "title", r.p("title", item != null ? str(item, "title") : url),
                        "service", svc, "time", now()));
                return json(ok());
            }
            case "compose":
            case "shareWithComment": {
                String service = svc != null ? svc : "flipboard", text = r.p(r.verb.equals("compose") ? "message" : "text");
                boolean share = r.verb.equals("shareWithComment");
                if (!linked(u, service)) return failed(1109, "Sign in to " + service + " first");
                if (share ? item == null && url == null : (text == null || text.isBlank()) && url == null) return failed(1104, "Nothing to post");
                JsonObject post = newPost(u, service, text, url, r.all("target"));
                if (share && item != null) post.add("originalItem", view(item, null));
                if (share && oid != null) Store.list(store.shares, oid).add(action("share", u, service, oid, text));
                store.posts.add(post);
                return json(ok("result", str(post, "id"), "id", str(post, "id")));
            }
            case "read":
            case "unread": {
                List<String> oids = r.all("oid");
                if (oids.isEmpty()) return failed(1104, "No items");
                if (r.verb.equals("read")) u.read.addAll(oids);
                else oids.forEach(u.read::remove);
                return json(ok("sectionid", r.p("sectionid"), "count", oids.size()));
            }
            default:
                return json(ok());
        }
    }

    /** A status item made by compose or shareWithComment. */
    private JsonObject newPost(Store.User u, String svc, String text, String url, List<String> targets) {
        Store.Linked l = u.linked.get(svc);
        String username = l != null ? l.username : u.username, name = l != null ? l.displayName : u.name();
        String image = u.image != null ? u.image : avatar, authorId = l != null ? l.userId : u.uid;
        long t = Math.max(now(), lastPostTime + 1);   // keeps newest-first in posting order
        lastPostTime = t;
        JsonArray links = new JsonArray(), tg = new JsonArray();
        links.add(Catalog.authorLink(svc, username, authorId, name, image));
        if (url != null) links.add(obj("type", "textLink", "text", url, "url", url));
        targets.forEach(tg::add);
        return obj("id", store.newId("post"), "type", "status", "text", text != null ? text : url, "service", svc, "sourceId", svc,
                "sourceName", name, "authorName", name, "authorDisplayName", name, "authorUsername", username, "authorId", authorId,
                "authorUserId", authorId, "authorImage", image, "dateCreated", t, "timestamp", t, "url", url, "sourceUrl", url,
                "links", links, "canReply", true, "status", 0, "_uid", u.uid, "_targets", tg);
    }

    private Resp commentary(Req r) {
        Store.User u = store.users.get(r.uid);
        JsonArray items = new JsonArray();
        for (String oid : new LinkedHashSet<>(r.all("oid"))) {
            JsonObject item = findItem(oid);
            String svc = item != null ? str(item, "service") : "flipboard";
            List<JsonObject> comments = store.comments.getOrDefault(oid, List.of()), shares = store.shares.getOrDefault(oid, List.of());
            Set<String> likers = store.likes.getOrDefault(oid, Set.of());
            JsonArray actions = new JsonArray();
            comments.forEach(actions::add);
            for (String uid : likers) {
                JsonObject a = action("like", store.users.get(uid), svc, oid, null);
                a.addProperty("isCurrentUser", u != null && uid.equals(u.uid));
                actions.add(a);
            }
            shares.forEach(actions::add);
            items.add(obj("id", oid, "service", svc, "count", comments.size() + likers.size() + shares.size(), "likeCount", likers.size(),
                    "shareCount", shares.size(), "replyCount", comments.size(), "actions", actions, "extras", new JsonArray()));
        }
        return json(ok("items", items));
    }

    private static JsonObject descriptor(String remoteId, String title, String service, String image, String description) {
        return obj("type", "feed", "remoteId", remoteId, "title", title, "name", title, "service", service, "image", image,
                "description", description, "isPrivate", false);
    }

    private static JsonObject hit(JsonObject h, String category, String categoryTitle, double weight) {
        JsonArray list = new JsonArray();
        list.add(category);
        h.addProperty("category", category);
        h.addProperty("categoryTitle", categoryTitle);
        h.add("categoryList", list);
        h.addProperty("weight", weight);
        return h;
    }

    /** Feeds whose title (weight 1 prefix, 0.8 inside) or description/category (0.4) match, and authors (0.5). */
    private Resp search(Req r) {
        String q = r.p("q", "").trim().toLowerCase();
        if (q.isEmpty()) return failed(1104, "Nothing to search for");
        List<JsonObject> hits = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Catalog.Feed f : cat.feeds.values()) {
            String t = f.title.toLowerCase();
            double w = t.startsWith(q) ? 1.0 : t.contains(q) ? 0.8 : (f.description + " " + f.category + " " + f.categoryTitle).toLowerCase().contains(q) ? 0.4 : 0;
            if (w > 0) hits.add(hit(descriptor(f.remoteId, f.title, f.service, f.image, f.description), f.category, f.categoryTitle, w));
            for (JsonObject it : f.items) {
                String name = str(it, "authorDisplayName"), user = str(it, "authorUsername"), svc = str(it, "service");
                if (user == null || !seen.add(svc + "/user/" + user) || !(name + " " + user).toLowerCase().contains(q)) continue;
                JsonObject h = hit(descriptor(svc + "/user/" + user, name, svc, str(it, "authorImage"), "@" + user), "people", "People", 0.5);
                h.addProperty("authorUsername", user);
                h.addProperty("authorDisplayName", name);
                hits.add(h);
            }
        }
        hits.sort((a, b) -> Double.compare(b.get("weight").getAsDouble(), a.get("weight").getAsDouble()));
        JsonArray result = new JsonArray();
        hits.forEach(result::add);
        return json(ok("result", result, "q", r.p("q")));
    }

    /** A service's directory (data/directories.json plus the user's follows); pageKey names a folder, "folder@offset" a later page. */
    private Resp directory(Req r) {
        Store.User u = store.users.get(r.uid);
        String svc = r.p("service");
        if (svc == null || !cat.services.containsKey(svc)) return failed(1105, "Unknown service " + svc);
        if (!linked(u, svc)) return failed(1109, "Sign in to " + svc + " first");
        String key = r.p("pageKey", ""), folder = key.contains("@") ? key.substring(0, key.indexOf('@')) : key;
        int offset = key.contains("@") ? Integer.parseInt(key.substring(key.indexOf('@') + 1)) : 0, page = 20;
        List<JsonObject> all = new ArrayList<>();
        JsonArray root = cat.directories.getAsJsonArray(svc);
        if (root != null) for (JsonElement e : root) {
            JsonObject d = e.getAsJsonObject();
            if (folder.isEmpty()) all.add(d);
            else if (folder.equals(str(d, "pageKey")) && d.has("children"))
                for (JsonElement c : d.getAsJsonArray("children")) all.add(c.getAsJsonObject());
        }
        if (folder.isEmpty())
            for (JsonObject f : u.follows)
                if (svc.equals(str(f, "service")))
                    all.add(obj("type", "feed", "remoteId", svc + "/user/" + str(f, "username"), "title", "@" + str(f, "username")));
        if (!folder.isEmpty() && all.isEmpty()) return failed(1108, "No folder " + folder);
        JsonArray result = new JsonArray();
        for (JsonObject d : all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + page))) {
            JsonObject c = d.deepCopy();
            c.remove("children");
            c.addProperty("service", svc);
            if (!c.has("pageKey")) c.add("pageKey", null);
            result.add(c);
        }
        return json(ok("result", result, "pageKey", offset + page < all.size() ? folder + "@" + (offset + page) : null));
    }

    /** The user's own page on the service (preselected) and the people they follow there. */
    private Resp shareTargets(Req r) {
        Store.User u = store.users.get(r.uid);
        String svc = r.p("service");
        if (svc == null || u == null || !u.linked.containsKey(svc)) return failed(1109, "Sign in to " + svc + " first");
        Store.Linked l = u.linked.get(svc);
        JsonArray targets = new JsonArray();
        JsonObject own = descriptor(svc + "/user/" + l.username, l.displayName, svc, l.image, "Your own " + svc + " page");
        own.addProperty("preselected", true);
        targets.add(own);
        for (JsonObject f : u.follows)
            if (svc.equals(str(f, "service"))) {
                JsonObject t = descriptor(svc + "/user/" + str(f, "username"), "@" + str(f, "username"), svc, null, null);
                t.addProperty("preselected", false);
                targets.add(t);
            }
        return json(ok("targets", targets));
    }

    /** name=@username finds an author's section; any other name is a section id. */
    private Resp lookupSection(Req r) {
        Store.User u = store.users.get(r.uid);
        String name = r.p("name", r.p("q", ""));
        List<String> ids = new ArrayList<>();
        if (name.startsWith("@")) for (String svc : cat.services.keySet()) ids.add(svc + "/user/" + name.substring(1));
        else if (!name.isEmpty()) ids.add(name);
        for (String id : ids) {
            Sec s = resolve(id, u, r.p("lang"));
            if (s != null) return okResult(descriptor(s.remoteId, s.title, s.service, s.image, null));
        }
        return failed(1108, "No section named " + name);
    }
}
