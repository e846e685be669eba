/*
 * Keeps its settings and an ordered tile list, and recomputes the grid on every measure and layout
 * pass. columnCount is the tile count divided by rowCount, rounded up. Each cell is the room
 * inside the padding divided among the columns or rows, capped by the maximum size, and a tile is
 * its cell less its margins scaled from dp to pixels. onMeasure gives tiles exactly that size and
 * every other child the full view, and onLayout places tile i in column i / rowCount and row i %
 * rowCount. Every setter calls requestLayout, so a change takes effect on the next pass.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its tiles out in a grid of rowCount rows, filling each column from the top, inside the
 * grid padding. A tile gets an equal share of the room, no more than the maximum tile size, less
 * its margins. Children that are not tiles (an overlay) cover the whole view.
 */
public class DynamicGridLayout extends ViewGroup {
    private final Rect gridPadding = new Rect();
    private final RectF tileMargins = new RectF();
    /**
     * Must stay at least 1, since columnCount and cellHeight divide by it.
     */
    private int rowCount = 1;
    private int maxTileWidth;
    private int maxTileHeight;
    /**
     * Children found in this list are treated as tiles; any other child is an overlay.
     */
    private final List tiles = new ArrayList();

    public DynamicGridLayout(Context context) {
        super(context);
    }

    public DynamicGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setGridPadding(Rect padding) {
        gridPadding.set(padding);
        requestLayout();
    }

    public final void setRowCount(int rowCount) {
        this.rowCount = rowCount;
        requestLayout();
    }

    /**
     * Margins in dp.
     */
    public final void setTileMargins(RectF margins) {
        tileMargins.set(margins);
        requestLayout();
    }

    /**
     * A size of 0 leaves that side unbounded.
     */
    public final void setMaxTileSize(int width, int height) {
        maxTileWidth = width;
        maxTileHeight = height;
        requestLayout();
    }

    /**
     * The tiles in the order they are laid out.
     */
    public final void arrangeTiles(List tiles) {
        this.tiles.clear();
        // The caller's list is copied, so changes to it have no effect until arrangeTiles is
        // called again.
        this.tiles.addAll(tiles);
        requestLayout();
    }

    /**
     * The height of a tile when the view's height is not given.
     */
    protected int getTileHeight() {
        return maxTileHeight;
    }

    private int columnCount() {
        // Rounds up: 7 tiles in 3 rows give (7 + 2) / 3 = 3 columns, and no tiles still give 1.
        return Math.max(1, (tiles.size() + rowCount - 1) / rowCount);
    }

    private int cellWidth(int width) {
        int cell = (width - gridPadding.left - gridPadding.right) / columnCount();
        // Example: width 1000, padding 20 + 20 and 3 columns give 320, capped to 300 by a maximum
        // of 300. The cap sets the grid's pitch, so capped cells pack from the top-left padding
        // corner and the spare room stays at the right and bottom.
        return maxTileWidth > 0 ? Math.min(cell, maxTileWidth) : cell;
    }

    private int cellHeight(int height) {
        int cell = (height - gridPadding.top - gridPadding.bottom) / rowCount;
        return maxTileHeight > 0 ? Math.min(cell, maxTileHeight) : cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no height given, the grid is rowCount tile heights plus the vertical padding.
            height = rowCount * getTileHeight() + gridPadding.top + gridPadding.bottom;
        }
        setMeasuredDimension(width, height);
        float density = getResources().getDisplayMetrics().density;
        // Margins are dp, converted to pixels by density and truncated. Example: a 300 px cell
        // with 4 + 4 dp margins at density 2 gives 300 - 16 = 284. A negative result is held at 0.
        int tileWidth = Math.max(0, cellWidth(width) - (int) ((tileMargins.left + tileMargins.right) * density));
        int tileHeight = Math.max(0, cellHeight(height) - (int) ((tileMargins.top + tileMargins.bottom) * density));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (tiles.contains(child)) {
                child.measure(MeasureSpec.makeMeasureSpec(tileWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(tileHeight, MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        float density = getResources().getDisplayMetrics().density;
        int cellWidth = cellWidth(right - left);
        int cellHeight = cellHeight(bottom - top);
        for (int i = 0; i < tiles.size(); i++) {
            View tile = (View) tiles.get(i);
            // Example: tile 4 with rowCount 3 goes to column 1, row 1; with the numbers above, x =
            // 20 + 300 + 8 = 328.
            int x = gridPadding.left + (i / rowCount) * cellWidth + (int) (tileMargins.left * density);
            int y = gridPadding.top + (i % rowCount) * cellHeight + (int) (tileMargins.top * density);
            tile.layout(x, y, x + tile.getMeasuredWidth(), y + tile.getMeasuredHeight());
        }
        // Overlays are laid out after the tiles, over the whole view.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!tiles.contains(child)) {
                child.layout(0, 0, right - left, bottom - top);
            }
        }
    }
}
