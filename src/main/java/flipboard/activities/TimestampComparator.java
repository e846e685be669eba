/*
 * Orders commentary actions by timestamp, oldest first, and reverses that order when the card
 * author's newestFirst is set.
 */
package flipboard.activities;

import flipboard.model.CommentaryAction;

import java.util.Comparator;

final class TimestampComparator implements Comparator {
    final CommentaryCallback owner;

    TimestampComparator(CommentaryCallback owner) {
        this.owner = owner;
    }

    public final int compare(Object first, Object second) {
        CommentaryAction left = (CommentaryAction) first;
        CommentaryAction right = (CommentaryAction) second;
        long diff = left.timestamp - right.timestamp;
        // Example: 300 against 100 gives 1, or -1 when newestFirst is true.
        return ((diff > 0 ? 1 : diff == 0 ? 0 : -1) * (this.owner.activity.author.newestFirst ? -1 : 1));
    }
}
