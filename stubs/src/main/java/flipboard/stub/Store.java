package flipboard.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** All the server's mutable state, in memory. Callers hold the Store's monitor. */
final class Store {
    /** A service account linked to a user. */
    static final class Linked {
        String service, userId, username, displayName, token, secret, profileUrl, image;
    }

    static final class User {
        String uid, username, password, email, realName, image;
        final Map<String, Linked> linked = new LinkedHashMap<>();
        JsonObject state;           // the synced user state document, as the client sent it
        int stateVersion;
        final Set<String> read = new HashSet<>();
        final Map<String, String> flagged = new LinkedHashMap<>();   // oid -> flag type
        final Map<String, JsonObject> saved = new LinkedHashMap<>(); // oid -> {oid,url,title,service,time}
        final List<JsonObject> follows = new ArrayList<>();          // {service,username,serviceUserid,time}

        boolean registered() {
            return username != null;
        }

        String name() {
            return realName != null ? realName : username != null ? username : "Reader " + uid;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    int nextUid = 2001;
    int nextId = 1;
    final Map<String, List<JsonObject>> comments = new LinkedHashMap<>();  // oid -> comment actions
    final Map<String, Set<String>> likes = new LinkedHashMap<>();          // oid -> uids
    final Map<String, List<JsonObject>> shares = new LinkedHashMap<>();    // oid -> share actions
    final List<JsonObject> posts = new ArrayList<>();                      // FeedItems made by compose/share
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    final Map<String, String> uploadTypes = new LinkedHashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<String> usage = new ArrayList<>();

    String newId(String prefix) {
        return prefix + "-" + (nextId++);
    }

    User newUser() {
        User u = new User();
        do u.uid = String.valueOf(nextUid++); while (users.containsKey(u.uid));
        users.put(u.uid, u);
        return u;
    }

    /** The user behind a uid; an unknown non-zero uid gets a fresh anonymous user under that uid. */
    User user(String uid) {
        if (uid == null || uid.isEmpty() || uid.equals("0")) return null;
        User u = users.get(uid);
        if (u == null) {
            u = new User();
            u.uid = uid;
            users.put(uid, u);
        }
        return u;
    }

    User byUsername(String username) {
        if (username == null) return null;
        for (User u : users.values()) if (username.equalsIgnoreCase(u.username)) return u;
        return null;
    }

    Linked link(User u, String service, String serviceUsername) {
        Linked l = u.linked.get(service);
        if (l == null) {
            l = new Linked();
            l.service = service;
            l.userId = service.equals("flipboard") ? u.uid : service + "-" + u.uid;
            l.token = "tok-" + service + "-" + u.uid + "-" + (nextId++);
            l.secret = "sec-" + Integer.toHexString((service + u.uid).hashCode());
            u.linked.put(service, l);
        }
        l.username = serviceUsername != null ? serviceUsername : u.username != null ? u.username : "user" + u.uid;
        l.displayName = service.equals("flipboard") ? u.name() : u.realName != null ? u.realName : l.username;
        l.profileUrl = "https://" + service + ".example/" + l.username;
        l.image = u.image;
        return l;
    }

    /** Authors (service + username or id, + "|in|" + section for a mute in one section) and sources muted in the user's state document. */
    static void mutes(User u, Set<String> authors, Set<String> sources) {
        if (u == null || u.state == null || !u.state.has("data") || !u.state.get("data").isJsonObject()) return;
        collectMutes(u.state.getAsJsonObject("data").get("mutes"), authors, sources);
    }

    private static void collectMutes(JsonElement e, Set<String> authors, Set<String> sources) {
        if (e == null || e.isJsonNull()) return;
        if (e.isJsonPrimitive()) {
            sources.add(e.getAsString());
        } else if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) collectMutes(c, authors, sources);
        } else {
            JsonObject o = e.getAsJsonObject();
            if (o.has("authorUsername") || o.has("authorId")) {
                String svc = Catalog.str(o, "service"), in = Catalog.str(o, "section") != null ? "|in|" + Catalog.str(o, "section") : "";
                if (o.has("authorUsername")) authors.add(svc + "|" + Catalog.str(o, "authorUsername") + in);
                if (o.has("authorId")) authors.add(svc + "|" + Catalog.str(o, "authorId") + in);
            } else if (o.has("source")) {
                sources.add(Catalog.str(o, "source"));
            } else {
                for (Map.Entry<String, JsonElement> m : o.entrySet()) collectMutes(m.getValue(), authors, sources);
            }
        }
    }

    /** The SectionInfo entries of the user's synced section list (empty when there is no state). */
    static JsonArray entries(User u) {
        try {
            return u.state.getAsJsonObject("data").getAsJsonObject("sectionList").getAsJsonArray("entries").deepCopy();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    static Set<String> set(Map<String, Set<String>> m, String key) {
        return m.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    static List<JsonObject> list(Map<String, List<JsonObject>> m, String key) {
        return m.computeIfAbsent(key, k -> new ArrayList<>());
    }
}
