/*
 * Handles cancelling the dialog that asks for an account before a save. It marks the item as not
 * saved again.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.model.FeedItem;

/**
 * Cancels the prompt to create an account before a save: the item stays unsaved.
 */
final class CancelUnfollowListener implements DialogInterface.OnCancelListener {
    final FeedItem item;

    CancelUnfollowListener(FeedActivity activity, FeedItem item) {
        this.item = item;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.item.setSaved(false);
    }
}
