/*
 * A plain holder of the sizes, colours and typeface that `SectionTile` and `TileOverlay` read when
 * they build their views.
 */
package flipboard.gui;

import android.graphics.Typeface;

/**
 * How the tiles of a page look, read from the page's attributes.
 */
public class TileStyle {
    /**
     * Read as a pixel size, since tiles apply it with `COMPLEX_UNIT_PX`.
     */
    public int titleTextSize;
    public int textSize;
    /**
     * Applied to all four sides of tiles and the overlay.
     */
    public int padding;
    public int textColor;
    public int backgroundColor;
    public Typeface typeface;
}
