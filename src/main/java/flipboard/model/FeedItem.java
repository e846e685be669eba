/*
 * Gson-bound record of one feed entry, also used for the start and end markers of a feed stream.
 * It carries the fields that a section page, the social card and the home-screen widget read. Most
 * methods are plain accessors; getOriginal unwraps a reshare, and canSave and canShare ask the
 * given ServiceInfo. save records the new saved flag locally before passing the change to the base
 * instance's like call.
 */
package flipboard.model;

import java.util.List;

import flipboard.contentdrawer.ApiCallback;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.data.Text;

/**
 * One entry of a section's feed: a post, image, video, album... A feed stream also brings the
 * section's start (its response) and end (action, labelText, endOfFeed) in this form.
 */
public class FeedItem {
    public Text id;
    public String type;
    public Text remoteId;
    public Text service;
    public Text title;
    public Text sourceUrl;
    public Text sourceId;
    public Text source;

    public Text authorUsername;
    public Text authorDisplayName;
    public Text authorId;
    public Text authorUserId;

    public Text imageUrl;
    public Text inlineImage;
    public Text thumbnail;
    public Text posterImage;
    public Text smallImage;
    public Text mediumImage;
    public Text largeImage;
    public Text videoUrl;

    public boolean isRead;
    public boolean canMarkRead;

    public List<FeedItem> items;
    public FeedItem originalItem;
    public Text pageKey;

    public FeedItem response;
    public int unread;
    public Text token;

    public String action;
    public Text payload;
    /** An alert item's more-info address. */
    public Text link;
    public Text labelText;
    public boolean endOfFeed;

    public Text getImage() {
        return imageUrl;
    }

    /**
     * The item that was shared, for a reshare; otherwise this item.
     */
    public FeedItem getOriginal() {
        // Unwraps one level only: for a reshare of a reshare this returns the middle item.
        return originalItem != null ? originalItem : this;
    }

    // -- shown on a section page and in the article template

    public Text altTitle;
    public Text text;
    public Text excerpt;
    public Text sourceName;
    public Text url;
    public Text originalUrl;
    public Text custom;
    public String feedTitle;
    public String author;
    /** Seconds. */
    public long date;
    public String hiddenReason;
    public List<FeedItem> relatedItems;
    public List<FeedItem> albumItems;

    public String getTitle() {
        // Converts Text to String and keeps null as null, so callers can tell a missing title from
        // an empty one.
        return title != null ? title.toString() : null;
    }

    public String getText() {
        return text != null ? text.toString() : null;
    }

    public void markRead() {
        isRead = true;
    }

    // -- item actions and the social card

    public Text authorName;
    public Text authorImage;
    public Text sourceLabel;
    public Text connectedBy;
    /** Seconds. */
    public long dateCreated;
    /** Seconds. */
    public long timestamp;
    public boolean canReply;
    public boolean syncable;
    public boolean synced;
    public boolean blockable;
    public boolean saved;
    public int replyCount;
    public List<ItemLink> links;

    public Text getSourceName() {
        return sourceName;
    }

    public Text getAuthorDisplayName() {
        return authorDisplayName;
    }

    public boolean canShare(ServiceInfo service) {
        // Reads supportsSharing from the given service without a null check, so a null service
        // throws.
        return service.supportsSharing;
    }

    /**
     * A service that names its save (like, star, favorite) keeps saved items.
     */
    public boolean canSave(ServiceInfo service) {
        // A service with no likeTitle can't save, and canUnsave gives the same answer.
        return service.likeTitle != null;
    }

    public boolean canUnsave(ServiceInfo service) {
        return canSave(service);
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    /**
     * Saves (likes) the item on its service, or unsaves it.
     */
    public void save(boolean save, Section section, ApiCallback callback) {
        // The flag changes before the server call, so the item shows its new state at once
        // whatever the callback later reports.
        setSaved(save);
        // The like call gets the negation of save as its flag, along with the current user, the
        // section and this item; callback is passed on to it.
        MainApp.instance.getBaseInstance().like(MainApp.instance.getUser(), !save, section, this, callback);
    }

    public void addComments(int count) {
        // Adds to replyCount with no bound, so a negative count lowers it.
        replyCount += count;
    }

    // -- the home-screen widget's pick: a cover image, its width, and 0 for a plain item

    public int status;
    public int width;
    public Text image;
    public Text primaryImage;
    public Text secondaryImage;
    public Text tertiaryImage;
    public Text fallbackImage;
}
