/*
 * Holds the source and author fields of one social entry. The FeedItem constructor copies the
 * source fields, takes the first link of type "author" as author, and then fills authorName. The
 * no-argument constructor leaves subclasses to set the fields and call fillAuthorName themselves.
 */
package flipboard.activities;

import flipboard.data.Text;
import flipboard.model.FeedItem;
import flipboard.model.ItemLink;
import flipboard.model.ServiceInfo;
import flipboard.contentdrawer.MainApp;

import java.util.Iterator;

class SocialItemBase {
    ItemLink author;
    Text authorName;
    Text sourceId;
    Text sourceLabel;
    Text sourceName;
    Text sourceUrl;

    SocialItemBase() {
    }

    SocialItemBase(FeedItem item) {
        this.sourceId = item.sourceId;
        this.sourceName = item.getSourceName();
        this.sourceUrl = item.sourceUrl;
        this.authorName = item.authorImage;
        this.sourceLabel = item.sourceLabel;
        if (item.links != null) {
            Iterator it = item.links.iterator();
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

    protected final void fillAuthorName() {
        // An existing authorName is kept; otherwise the avatar of the service for sourceId is
        // used, and authorName stays null when that service has no avatar.
        if (this.authorName == null) {
            ServiceInfo serviceInformation = MainApp.instance.getOrCreateService(this.sourceId);
            if (serviceInformation.avatar != null) {
                this.authorName = serviceInformation.avatar;
            }
        }
    }
}
