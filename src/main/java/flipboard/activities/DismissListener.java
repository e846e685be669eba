/*
 * Button handler for the account prompt shown before a save: it clears the saved flag on the held
 * item, so the item reads as unsaved again.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.model.FeedItem;

/**
 * Declines the prompt to create an account before a save: the item stays unsaved.
 */
final class DismissListener implements DialogInterface.OnClickListener {
    final FeedItem item;

    DismissListener(FeedActivity activity, FeedItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.item.setSaved(false);
    }
}
