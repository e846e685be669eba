/*
 * Keeps decoded drawable resources in an access-ordered map keyed by resource id, each with a
 * holder count. get raises the count and CachedBitmap.release lowers it, both under this object's
 * lock. makeRoom and purge recycle only bitmaps with no holders, least recently used first. decode
 * turns a downloaded CacheEntry file into an unshared bitmap, and execute runs tasks such as
 * CacheEntry downloads one at a time on a single worker thread.
 */
package flipboard.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import flipboard.contentdrawer.MainApp;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes bitmaps once and keeps them while memory allows; runs the cache's slow work on a thread
 * of its own.
 */
public final class BitmapCache {
    public static final BitmapCache instance = new BitmapCache();

    /**
     * The true flag orders iteration by access, least recently used first, which makeRoom relies
     * on; each get counts as an access.
     */
    private final Map<Integer, CachedBitmap> decoded = new LinkedHashMap<Integer, CachedBitmap>(8, 0.75f, true);
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public final synchronized CachedBitmap get(int drawableId) {
        CachedBitmap cached = decoded.get(drawableId);
        if (cached == null) {
            // Decoding happens under the lock, so concurrent gets for one id decode it only once.
            cached = new CachedBitmap(drawableId, BitmapFactory.decodeResource(MainApp.instance.getContext().getResources(), drawableId));
            decoded.put(drawableId, cached);
        }
        cached.users++;
        return cached;
    }

    /**
     * Drops the least recently used bitmaps nobody holds, until about bytes are freed.
     */
    public final synchronized void makeRoom(int bytes) {
        // Stops once bytes drops to zero or below or the map runs out. Asking for 100000 bytes
        // with unheld bitmaps of 80000 and 40000 drops both and frees 120000, since a whole bitmap
        // is dropped at a time.
        for (Iterator<CachedBitmap> it = decoded.values().iterator(); bytes > 0 && it.hasNext(); ) {
            CachedBitmap cached = it.next();
            // A bitmap still held must stay drawable, so only entries with no holders are
            // recycled.
            if (cached.users == 0) {
                bytes -= cached.bitmap.getByteCount();
                cached.bitmap.recycle();
                it.remove();
            }
        }
    }

    /**
     * The image an entry holds, or null when it can't be decoded; the entry is released.
     */
    public final CachedBitmap decode(CacheEntry entry) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(entry.file.getPath());
            // Id 0 marks a bitmap that is not in the map, so makeRoom and purge never reach it.
            return bitmap != null ? new CachedBitmap(0, bitmap) : null;
        } finally {
            // Released in finally, so the caller's hold on the entry ends even when decoding
            // throws.
            entry.release();
        }
    }

    public final void execute(Runnable task) {
        worker.execute(task);
    }

    // -- the debug menu

    public final synchronized void dump() {
        for (CachedBitmap cached : decoded.values()) {
            flipboard.util.Logger2.main.info("bitmap %d: %dx%d, %d users", cached.id, cached.bitmap.getWidth(), cached.bitmap.getHeight(), cached.users);
        }
    }

    /**
     * Drops every bitmap nobody holds.
     */
    public final void purge() {
        // MAX_VALUE never counts down to zero in practice, so every unheld bitmap goes.
        makeRoom(Integer.MAX_VALUE);
    }

    public final void garbageCollect() {
        System.gc();
    }
}
