package flipboard.io;

import android.graphics.Bitmap;

/**
 * A decoded bitmap held from CacheCodec. Each get must be matched by a release.
 */
public final class CachedPage {
    final int id;
    final Bitmap bitmap;
    int users;

    CachedPage(int id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final void release() {
        synchronized (CacheCodec.instance) {
            users--;
        }
    }
}
