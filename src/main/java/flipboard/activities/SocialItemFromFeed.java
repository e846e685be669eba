/*
 * Builds social entries with body text and a timestamp from three sources: a signed-in account
 * plus text, a feed item, or a commentary action. The feed and action constructors also keep the
 * full link list and take its first "author" link as author. Each constructor ends with
 * fillAuthorName.
 */
package flipboard.activities;

import flipboard.data.Text;
import flipboard.model.CommentaryAction;
import flipboard.model.FeedItem;
import flipboard.model.ItemLink;
import flipboard.contentdrawer.Account;

import java.util.Iterator;
import java.util.List;

/**
 * A social entry that also carries the text shown as its body (in itemId), a millisecond
 * timestamp and the full link list.
 */
final class SocialItemFromFeed extends SocialItemBase {
    List authors;
    Text itemId;
    long timestamp;

    /**
     * An account-based entry is stamped with the current time in milliseconds and has no author
     * link or link list.
     */
    SocialItemFromFeed(Account account, String itemId) {
        this.sourceId = Text.valueOf(account.service);
        this.sourceName = Text.valueOf(account.name);
        this.sourceUrl = Text.valueOf(account.profile);
        this.authorName = Text.valueOf(account.image);
        this.itemId = Text.valueOf(itemId);
        this.timestamp = System.currentTimeMillis();
        fillAuthorName();
    }

    SocialItemFromFeed(FeedItem item) {
        this.sourceId = item.sourceId;
        this.sourceName = item.sourceName;
        this.sourceUrl = item.sourceUrl;
        this.authorName = item.authorImage;
        this.itemId = item.text;
        // Feed timestamps are scaled by 1000, so 1,700 becomes 1,700,000; the L suffix keeps the
        // multiplication in long arithmetic.
        this.timestamp = item.timestamp * 1000L;
        this.authors = item.links;
        if (this.authors != null) {
            Iterator it = this.authors.iterator();
            while (it.hasNext()) {
                ItemLink link = (ItemLink) it.next();
                if (link.type.equals("author")) {
                    this.author = link;
                    break;
                }
            }
        }
        fillAuthorName();
    }

    SocialItemFromFeed(CommentaryAction action) {
        this.sourceId = action.sourceId;
        this.sourceName = action.sourceName;
        this.sourceUrl = action.sourceUrl;
        this.authorName = action.authorName;
        this.itemId = action.text;
        // Action timestamps get the same factor of 1000 as feed items, so entries from both
        // sources compare on one scale.
        this.timestamp = action.timestamp * 1000L;
        this.authors = action.authors;
        if (this.authors != null) {
            Iterator it = this.authors.iterator();
            while (it.hasNext()) {
                ItemLink link = (ItemLink) it.next();
                if (link.type.equals("author")) {
                    this.author = link;
                    break;
                }
            }
        }
        fillAuthorName();
    }
}
