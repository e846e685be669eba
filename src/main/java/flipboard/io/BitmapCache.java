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

    private final Map decoded = new LinkedHashMap(8, 0.75f, true);
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public final synchronized CachedBitmap get(int drawableId) {
        CachedBitmap page = (CachedBitmap) decoded.get(drawableId);
        if (page == null) {
            page = new CachedBitmap(drawableId, BitmapFactory.decodeResource(MainApp.instance.getContext().getResources(), drawableId));
            decoded.put(drawableId, page);
        }
        page.users++;
        return page;
    }

    /**
     * Drops the least recently used bitmaps nobody holds, until about bytes are freed.
     */
    public final synchronized void makeRoom(int bytes) {
        for (Iterator it = decoded.values().iterator(); bytes > 0 && it.hasNext(); ) {
            CachedBitmap page = (CachedBitmap) it.next();
            if (page.users == 0) {
                bytes -= page.bitmap.getByteCount();
                page.bitmap.recycle();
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
            return bitmap != null ? new CachedBitmap(0, bitmap) : null;
        } finally {
            entry.release();
        }
    }

    public final void execute(Runnable task) {
        worker.execute(task);
    }

    // -- the debug menu

    public final synchronized void dump() {
        for (Object o : decoded.values()) {
            CachedBitmap page = (CachedBitmap) o;
            flipboard.util.Logger2.main.info("bitmap %d: %dx%d, %d users", page.id, page.bitmap.getWidth(), page.bitmap.getHeight(), page.users);
        }
    }

    /**
     * Drops every bitmap nobody holds.
     */
    public final void purge() {
        makeRoom(Integer.MAX_VALUE);
    }

    public final void garbageCollect() {
        System.gc();
    }
}
