/*
 * Builds a social entry either from a commentary action, as CommentaryCallback does for grouped
 * likes and shares, or directly from an author link.
 */
package flipboard.activities;

import flipboard.model.CommentaryAction;
import flipboard.model.ItemLink;

import java.util.Iterator;

final class SocialItemFromAuthor extends SocialItemBase {
    SocialItemFromAuthor(CommentaryAction action) {
        this.sourceId = action.sourceId;
        this.sourceName = action.sourceName;
        this.sourceUrl = action.sourceUrl;
        this.authorName = action.authorName;
        if (action.authors != null) {
            Iterator it = action.authors.iterator();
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

    SocialItemFromAuthor(ItemLink author) {
        this.sourceId = author.sourceId;
        this.sourceName = author.sourceName;
        // A profile URL is kept only for links whose kind is "user"; a link with a null or any
        // other kind gets a null sourceUrl.
        this.sourceUrl = (author.kind == null || !author.kind.equals("user")) ? null : author.url;
        this.authorName = author.authorImage;
        this.author = author;
        fillAuthorName();
    }
}
