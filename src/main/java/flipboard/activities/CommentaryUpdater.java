/*
 * Applies grouped commentary to the social card on the main thread. It hides the loading view,
 * adds one links card per label, then the comment cards with the overall total, then the item
 * cards for the extras.
 */
package flipboard.activities;

import android.view.View;

import java.util.List;
import java.util.Map;

final class CommentaryUpdater implements Runnable {
    final CommentaryCallback owner;
    final Map namesByType;
    final Map itemsByType;
    final Map countsByType;
    final List authors;
    final List comments;
    final int total;

    CommentaryUpdater(CommentaryCallback commentaryCallback, Map namesByType, Map itemsByType, Map countsByType, List comments, int total, List authors) {
        this.owner = commentaryCallback;
        this.namesByType = namesByType;
        this.itemsByType = itemsByType;
        this.countsByType = countsByType;
        this.comments = comments;
        this.total = total;
        this.authors = authors;
    }

    public final void run() {
        // Gone, so the loading view stops taking space.
        this.owner.loadingView.setVisibility(View.GONE);
        // Cards appear in the order sharedwith, share, like. Here namesByType maps each type to
        // its labels and itemsByType maps each label to its entries, as CommentaryCallback passes
        // them.
        for (String type : new String[]{"sharedwith", "share", "like"}) {
            List<String> names = (List) this.namesByType.get(type);
            if (names != null) {
                for (String name : names) {
                    this.owner.activity.addLinksCard(name, (List) this.itemsByType.get(name), ((Integer) this.countsByType.get(name)).intValue());
                }
            }
        }
        this.owner.activity.addCommentCards(this.comments, this.total);
        this.owner.activity.addItemCards(this.authors);
    }
}
