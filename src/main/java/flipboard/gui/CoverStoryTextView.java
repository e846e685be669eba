/*
 * Limits a TextView to the whole lines its measured height can hold. computeLineHeight caches the
 * font's ascent-to-descent height from the current paint, and computeMaxLines divides the height
 * inside the padding by it.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The headlines of the cover stories, as many whole lines as fit.
 */
public class CoverStoryTextView extends TextView {
    private int lineHeight;

    public CoverStoryTextView(Context context) {
        super(context);
    }

    /**
     * Changing the typeface changes the font metrics, so computeLineHeight has to run again after
     * this.
     */
    public final void setStoryTypeface(Typeface typeface) {
        setTypeface(typeface);
    }

    public final void computeLineHeight() {
        Paint.FontMetricsInt metrics = getPaint().getFontMetricsInt();
        // Example: an ascent of -30 and a descent of 8 give a line height of 38.
        lineHeight = metrics.descent - metrics.ascent;
    }

    /**
     * Needs computeLineHeight first; before layout, the lines are not limited.
     */
    public final void computeMaxLines() {
        int room = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (lineHeight > 0 && room > 0) {
            // Example: 200 px of room at 38 px a line gives 5 lines; room smaller than one line
            // still keeps 1.
            setMaxLines(Math.max(1, room / lineHeight));
        }
    }
}
