/*
 * Orders FeedItem objects by descending timestamp; CommentaryCallback uses it on the extras.
 */
package flipboard.activities;

import flipboard.model.FeedItem;

import java.util.Comparator;

final class NewestFirstComparator implements Comparator {
    final CommentaryCallback owner;

    NewestFirstComparator(CommentaryCallback owner) {
        this.owner = owner;
    }

    public final int compare(Object first, Object second) {
        FeedItem left = (FeedItem) first;
        FeedItem right = (FeedItem) second;
        long diff = left.timestamp - right.timestamp;
        // Example: timestamps 200 and 100 give diff 100, so -1 puts the first item ahead.
        return diff > 0 ? -1 : diff == 0 ? 0 : 1;
    }
}
