package flipboard.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The read-only data of the stub server, loaded from the data folder once the server's base URL is
 * known: every "@BASE@" in a data file becomes that URL. Feeds are keyed by their remoteId.
 */
final class Catalog {
    /** One feed file: a section of the app, with its items newest first. */
    static final class Feed {
        String remoteId, title, service, requiresService, category, categoryTitle, description, image, language;
        boolean canMarkRead;
        final List<JsonObject> items = new ArrayList<>();
    }

    final Path dir;
    final String base;
    final Map<String, Feed> feeds = new LinkedHashMap<>();
    final Map<String, JsonObject> services = new LinkedHashMap<>();
    final JsonObject contentGuide, directories, seedUsers;
    final String configJson, servicesJson, popularSearchesJson;

    Catalog(Path dir, String base) throws IOException {
        this.dir = dir;
        this.base = base;
        configJson = text("config.json");
        servicesJson = text("services.json");
        popularSearchesJson = text("popularSearches.json");
        contentGuide = json("contentGuide.json");
        directories = Files.exists(dir.resolve("directories.json")) ? json("directories.json") : new JsonObject();
        seedUsers = Files.exists(dir.resolve("users.json")) ? json("users.json") : new JsonObject();
        for (JsonElement e : JsonParser.parseString(servicesJson).getAsJsonObject().getAsJsonArray("services")) {
            services.put(e.getAsJsonObject().get("sourceId").getAsString(), e.getAsJsonObject());
        }
        TreeSet<Path> files = new TreeSet<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir.resolve("feeds"), "*.json")) {
            ds.forEach(files::add);
        }
        for (Path p : files) {
            JsonObject o = JsonParser.parseString(subst(Files.readString(p, StandardCharsets.UTF_8))).getAsJsonObject();
            Feed f = new Feed();
            f.remoteId = str(o, "remoteId");
            f.title = str(o, "title");
            f.service = o.has("service") ? str(o, "service") : "flipboard";
            f.requiresService = str(o, "requiresService");
            f.category = str(o, "category");
            f.categoryTitle = str(o, "categoryTitle");
            f.description = str(o, "description");
            f.image = imageUrl(str(o, "image"));
            f.language = str(o, "language");
            f.canMarkRead = o.has("canMarkRead") && o.get("canMarkRead").getAsBoolean();
            for (JsonElement e : o.getAsJsonArray("items")) f.items.add(decorate(e.getAsJsonObject(), f));
            f.items.sort(NEWEST_FIRST);
            feeds.put(f.remoteId, f);
        }
    }

    static final Comparator<JsonObject> NEWEST_FIRST =
            Comparator.comparingLong((JsonObject o) -> o.has("dateCreated") ? o.get("dateCreated").getAsLong() : 0L).reversed();

    /** The content guide for a language tag such as "de", "pt-PT" or "zh-Hans"; English otherwise. */
    JsonObject contentGuideFor(String lang) {
        JsonObject guides = contentGuide.getAsJsonObject("guides");
        String key = lang == null ? "en" : lang;
        if (!guides.has(key)) key = key.split("[-_]")[0];
        if (!guides.has(key)) key = "en";
        JsonArray info = new JsonArray();
        for (JsonElement e : contentGuide.getAsJsonArray("languages")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            l.addProperty("selected", key.equals(str(l, "language")));
            info.add(l);
        }
        JsonObject out = new JsonObject();
        out.addProperty("language", key);
        out.add("info", info);
        out.add("sections", guides.getAsJsonObject(key).getAsJsonArray("sections").deepCopy());
        return out;
    }

    /** Every feed remoteId the content guide (all languages) and config.json point at. */
    List<String> referencedFeedIds() {
        List<String> ids = new ArrayList<>();
        collectIds(contentGuide.get("guides"), ids);
        collectIds(JsonParser.parseString(configJson).getAsJsonObject().get("categoriesByKey"), ids);
        collectIds(JsonParser.parseString(configJson).getAsJsonObject().get("firstLaunch"), ids);
        return ids;
    }

    private static void collectIds(JsonElement e, List<String> out) {
        if (e == null) return;
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) collectIds(c, out);
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            String type = str(o, "type");
            if (o.has("remoteId") && ("feed".equals(type) || (type == null && o.has("name"))))
                out.add(str(o, "remoteId"));
            for (Map.Entry<String, JsonElement> m : o.entrySet()) collectIds(m.getValue(), out);
        }
    }

    /** Fills in the fields the app reads that a data file leaves out. Times are in seconds. */
    JsonObject decorate(JsonObject it, Feed f) {
        String id = str(it, "id");
        String service = def(it, "service", f.service);
        def(it, "sourceId", service);
        def(it, "sourceName", f.title);
        String page = def(it, "sourceUrl", base + "/v1/static/article/" + id);
        def(it, "url", page);
        def(it, "originalUrl", page);
        if (it.has("dateCreated")) {
            it.addProperty("timestamp", it.get("dateCreated").getAsLong());
            it.addProperty("date", it.get("dateCreated").getAsLong());
        }
        if (it.has("authorDisplayName")) def(it, "authorName", str(it, "authorDisplayName"));
        if (it.has("authorUsername")) {
            String user = str(it, "authorUsername");
            def(it, "authorId", user);
            def(it, "authorUserId", user);
            String avatar = def(it, "authorImage", base + "/v1/static/images/avatar.png");
            if (!it.has("links")) {
                JsonArray links = new JsonArray();
                links.add(authorLink(service, user, str(it, "authorUserId"), str(it, "authorDisplayName"), avatar));
                it.add("links", links);
            }
        } else {
            def(it, "authorImage", base + "/v1/static/images/avatar.png");
        }
        String img = str(it, "image");
        if (img != null) {
            String url = imageUrl(img);
            for (String k : new String[]{"image", "imageUrl", "smallImage", "mediumImage", "largeImage", "primaryImage"})
                it.addProperty(k, url);
            if ("video".equals(str(it, "type"))) it.addProperty("posterImage", url);
            int[] wh = pngSize(img);
            if (wh != null) {
                it.addProperty("width", wh[0]);
                it.addProperty("height", wh[1]);
            }
        }
        if (f.canMarkRead) {
            it.addProperty("canMarkRead", true);
            it.addProperty("syncable", true);
            def(it, "feedTitle", f.title);
        }
        it.addProperty("canReply", true);
        it.addProperty("blockable", true);
        it.addProperty("status", 0);
        if (it.has("albumItems")) {
            JsonArray album = new JsonArray();
            for (JsonElement e : it.getAsJsonArray("albumItems")) {
                JsonObject a = e.getAsJsonObject();
                if (!a.has("dateCreated") && it.has("dateCreated")) a.add("dateCreated", it.get("dateCreated"));
                if (!a.has("authorUsername") && it.has("authorUsername")) {
                    a.add("authorUsername", it.get("authorUsername"));
                    a.add("authorDisplayName", it.get("authorDisplayName"));
                }
                album.add(decorate(a, f));
            }
            it.add("albumItems", album);
        }
        return it;
    }

    static JsonObject authorLink(String service, String username, String userId, String displayName, String avatar) {
        return obj("type", "author", "kind", "user", "service", service, "sourceId", service, "username", username, "userId", userId,
                "text", displayName, "sourceName", displayName, "sectionKey", service + "/user/" + username,
                "remoteId", service + "/user/" + username, "title", displayName, "authorName", displayName,
                "authorDisplayName", displayName, "authorUsername", username, "authorId", username, "authorImage", avatar,
                "image", avatar, "url", "https://" + service + ".example/" + username);
    }

    /** A JSON object from key, value pairs (String, Number, Boolean, JsonElement or null values). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? null : v.toString());
        }
        return o;
    }

    /** A bare file name means a file of data/images; anything else is already a URL. */
    String imageUrl(String name) {
        if (name == null || name.contains("/")) return name;
        return base + "/v1/static/images/" + name;
    }

    /** Width and height from a PNG's header, or null. */
    int[] pngSize(String name) {
        if (name == null) return null;
        String file = name.startsWith(base + "/v1/static/images/") ? name.substring((base + "/v1/static/images/").length()) : name;
        if (file.contains("/")) return null;
        try {
            byte[] b = Files.readAllBytes(dir.resolve("images").resolve(file));
            if (b.length < 24) return null;
            return new int[]{readInt(b, 16), readInt(b, 20)};
        } catch (IOException e) {
            return null;
        }
    }

    private static int readInt(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }

    byte[] image(String file) throws IOException {
        if (file.contains("/") || file.contains("..")) return null;
        Path p = dir.resolve("images").resolve(file);
        return Files.exists(p) ? Files.readAllBytes(p) : null;
    }

    byte[] rawFile(String name) throws IOException {
        Path p = dir.resolve(name);
        return Files.exists(p) ? Files.readAllBytes(p) : null;
    }

    private String text(String name) throws IOException {
        return subst(Files.readString(dir.resolve(name), StandardCharsets.UTF_8));
    }

    private JsonObject json(String name) throws IOException {
        return JsonParser.parseString(text(name)).getAsJsonObject();
    }

    private String subst(String s) {
        return s.replace("@BASE@", base);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String def(JsonObject o, String key, String value) {
        if (!o.has(key) || o.get(key).isJsonNull()) {
            if (value == null) return null;
            o.addProperty(key, value);
        }
        return o.get(key).getAsString();
    }
}
