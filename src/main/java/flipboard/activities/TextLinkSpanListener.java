/*
 * Holds the activity and link given at construction and, on each tap, builds a fresh Section from
 * the link and passes it to the activity's openSection; the tapped view is not used.
 */
package flipboard.activities;

import android.text.style.ClickableSpan;
import android.view.View;

import flipboard.contentdrawer.Section;
import flipboard.model.ItemLink;

/**
 * A text link in an item's body: a tap opens the section the link names.
 */
final class TextLinkSpanListener extends ClickableSpan {
    final FeedActivity activity;
    final ItemLink link;

    TextLinkSpanListener(FeedActivity activity, ItemLink link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public final void onClick(View view) {
        this.activity.openSection(new Section(this.link));
    }
}
