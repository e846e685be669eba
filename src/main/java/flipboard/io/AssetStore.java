package flipboard.io;

import flipboard.activities.SettingsActivity;
import flipboard.contentdrawer.MainApp;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches files the app uses from the server, such as the article template.
 */
public final class AssetStore {
    public static final AssetStore instance = new AssetStore();

    public final CacheEntry load(String url) {
        return new CacheEntry(resolve(url));
    }

    /**
     * An address relative to the server is made absolute.
     */
    public final String resolve(String url) {
        try {
            return new URL(new URL(MainApp.instance.settings.getString("server_baseurl", SettingsActivity.DEFAULT_BASE_URL)), url).toString();
        } catch (MalformedURLException e) {
            return url;
        }
    }
}
