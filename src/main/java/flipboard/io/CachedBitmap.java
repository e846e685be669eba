/*
 * Pairs a decoded bitmap with its resource id and holder count. BitmapCache raises the count on
 * get, and release lowers it under BitmapCache's lock so makeRoom always sees a settled count.
 */
package flipboard.io;

import android.graphics.Bitmap;

/**
 * A decoded bitmap held from BitmapCache. Each get must be matched by a release.
 */
public final class CachedBitmap {
    final int id;
    final Bitmap bitmap;
    int users;

    CachedBitmap(int id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final void release() {
        synchronized (BitmapCache.instance) {
            users--;
        }
    }
}
