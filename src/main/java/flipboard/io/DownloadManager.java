/*
 * Picks the downloads folder: under the app's internal cache directory when the cache_location
 * setting is "internal" (the default), and under the external cache directory for any other value.
 * The folder is created on each call. The size, count, dump and purge helpers each list it afresh,
 * so switching the setting points them at the other folder at once.
 */
package flipboard.io;

import android.content.Context;

import flipboard.contentdrawer.MainApp;
import flipboard.util.Logger2;

import java.io.File;

/**
 * The folder that downloaded files are kept in, in internal or external storage as the cache
 * settings say (pref cache_location).
 */
public final class DownloadManager {
    public static final DownloadManager instance = new DownloadManager();
    static final Logger2 LOG = Logger2.create("downloads");

    public final File getDirectory() {
        Context context = MainApp.instance.getContext();
        File root = "internal".equals(MainApp.instance.settings.getString("cache_location", "internal")) ? context.getCacheDir() : context.getExternalCacheDir();
        File dir = new File(root, "downloads");
        // Made on every call, so callers can write into the returned folder without creating it
        // first.
        dir.mkdirs();
        return dir;
    }

    public final long getSize() {
        long size = 0;
        for (File file : getDirectory().listFiles()) {
            // Only top-level files are summed, which is where CacheEntry keeps its files.
            size += file.length();
        }
        return size;
    }

    public final int getCount() {
        return getDirectory().listFiles().length;
    }

    public final void dump() {
        for (File file : getDirectory().listFiles()) {
            LOG.info("%s %d bytes", file.getName(), file.length());
        }
    }

    public final void purge() {
        for (File file : getDirectory().listFiles()) {
            // Deleted files make their CacheEntry objects report not available, so the next fetch
            // downloads them again.
            file.delete();
        }
    }
}
