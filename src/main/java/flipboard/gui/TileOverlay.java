/*
 * A TextView laid over the tiles that shows the edit hint on a translucent background, with its
 * opacity set through `setProgress`.
 */
package flipboard.gui;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import flipboard.app.R;

/**
 * Lies over the tiles while they are edited: it darkens the page a little and says what to do.
 * Touches go through to the tiles.
 */
public class TileOverlay extends TextView {

    public TileOverlay(Context context, TileStyle style) {
        super(context);
        setText(R.string.toc_edit_hint);
        setTextColor(style.textColor);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setPadding(style.padding, style.padding, style.padding, style.padding);
        setBackgroundColor(0x80000000);
        // Starts at progress 0, so the overlay is built fully transparent.
        setProgress(0);
    }

    /**
     * From 0, not shown, to 100, fully shown.
     */
    public final void setProgress(int progress) {
        // Divided by `100f` so the result is fractional: progress 50 gives alpha 0.5, where
        // integer division would give 0 for every value below 100.
        setAlpha(progress / 100f);
    }
}
