/*
 * URLSpan for matched feed text that keeps the standard click handling but only sets the link_text
 * colour, so no underline is drawn.
 */
package flipboard.activities;

import android.text.TextPaint;
import android.text.style.URLSpan;

import flipboard.app.R;

class HighlightedUrlSpan extends URLSpan {
    final FeedActivity activity;

    HighlightedUrlSpan(FeedActivity activity, String callTo) {
        super(callTo);
        this.activity = activity;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(activity.getResources().getColor(R.color.link_text));
    }
}
