/*
 * Holds the bitmap a page view was drawn into; the reference is fixed at construction and never
 * changes.
 */
package flipboard.gui.gl;

import android.graphics.Bitmap;

/**
 * A view drawn into a bitmap for a page texture. It goes back to BitmapRecycler once uploaded.
 */
public final class PageBitmap {
    public final Bitmap bitmap;

    PageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
