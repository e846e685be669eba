/*
 * Resolves asset addresses against the configured server base URL and hands out CacheEntry objects
 * for them. get and load(url, fetch) share one entry per resolved address and count its holders.
 * Each must be paired with CacheEntry.release, which calls back into release here and drops the
 * entry once the count reaches zero. load(url) alone builds a fresh entry outside the shared map.
 */
package flipboard.io;

import flipboard.activities.SettingsActivity;
import flipboard.contentdrawer.MainApp;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches files the app uses from the server, such as the article template.
 */
public final class AssetStore {
    public static final AssetStore instance = new AssetStore();

    /** The entries held, by address; an entry leaves when its last holder releases it. */
    private final Map<String, CacheEntry> entries = new HashMap<String, CacheEntry>();

    public final CacheEntry load(String url) {
        // Builds an entry outside the shared map, with its users count left at zero.
        return new CacheEntry(resolve(url));
    }

    /**
     * An address relative to the server is made absolute.
     */
    public final String resolve(String url) {
        try {
            // A relative "t.html" against a base ending in "/a/" becomes that base plus "t.html".
            // An absolute url replaces the base entirely, so it comes back unchanged.
            return new URL(new URL(MainApp.instance.settings.getString("server_baseurl", SettingsActivity.DEFAULT_BASE_URL)), url).toString();
        } catch (MalformedURLException e) {
            // A malformed base or url leaves the address as given rather than failing the load.
            return url;
        }
    }

    /**
     * The entry of an address, shared by its holders; each get is matched by a release.
     */
    public final synchronized CacheEntry get(String url) {
        String resolved = resolve(url);
        // Keyed by the resolved form, so relative and absolute spellings of one address share an
        // entry and its file.
        CacheEntry entry = entries.get(resolved);
        if (entry == null) {
            entry = new CacheEntry(resolved);
            entries.put(resolved, entry);
        }
        entry.users++;
        return entry;
    }

    /**
     * As get; with fetch set, the bytes are downloaded unless they are on disk or on their way.
     */
    public final CacheEntry load(String url, boolean fetch) {
        CacheEntry entry = get(url);
        if (fetch) {
            entry.fetch();
        }
        return entry;
    }

    final synchronized void release(CacheEntry entry) {
        // The entry's own resolved url is its map key, so the last release removes exactly the
        // entry that get stored; a later get for that address makes a new one.
        if (--entry.users == 0) {
            entries.remove(entry.url);
        }
    }
}
