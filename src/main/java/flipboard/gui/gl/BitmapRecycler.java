/*
 * Keeps one shared pool of up to four spare bitmaps. renderView takes a spare of the view's exact
 * size or creates an ARGB_8888 one, then draws the view into it. recycle returns a bitmap to the
 * pool, or frees it when four are already kept. The pool is locked on each access, while drawing
 * happens outside the lock.
 */
package flipboard.gui.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws views into bitmaps for page textures and keeps a few given-back bitmaps to draw into
 * again, so that flipping does not allocate a bitmap for every page.
 */
public final class BitmapRecycler {
    public static final BitmapRecycler instance = new BitmapRecycler();

    private static final int MAX_FREE = 4;
    private final List<Bitmap> free = new ArrayList<Bitmap>();

    private BitmapRecycler() {
    }

    /**
     * Draws the laid-out view into a bitmap of its size.
     */
    public PageBitmap renderView(View view) {
        Bitmap bitmap = take(view.getWidth(), view.getHeight());
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            // Cleared to transparent so pixels from its earlier page do not show through
            // transparent parts of the view.
            bitmap.eraseColor(0);
        }
        view.draw(new Canvas(bitmap));
        return new PageBitmap(bitmap);
    }

    /**
     * Takes the bitmap back: kept for reuse while there is room, freed otherwise.
     */
    public void recycle(PageBitmap pageBitmap) {
        synchronized (free) {
            // A fifth bitmap given back is freed; its PageBitmap must not be drawn afterwards.
            if (free.size() < MAX_FREE) {
                free.add(pageBitmap.bitmap);
                return;
            }
        }
        pageBitmap.bitmap.recycle();
    }

    public void release(PageBitmap pageBitmap) {
        recycle(pageBitmap);
    }

    private Bitmap take(int width, int height) {
        synchronized (free) {
            // Scans from the most recently returned bitmap and takes the first exact size match;
            // close sizes are not used.
            for (int i = free.size(); --i >= 0; ) {
                Bitmap bitmap = free.get(i);
                if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                    return free.remove(i);
                }
            }
        }
        return null;
    }
}
