package flipboard.model;

import java.util.List;

import flipboard.contentdrawer.ApiCallback;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.data.Converter;

/**
 * One entry of a section's feed: a post, image, video, album... A feed stream also brings the
 * section's start (its response) and end (action, labelText, endOfFeed) in this form.
 */
public class FeedItem {
    public Converter id;
    public String type;
    public Converter remoteId;
    public Converter service;
    public Converter title;
    public Converter sourceUrl;
    public Converter sourceId;
    public Converter source;

    public Converter authorUsername;
    public Converter authorDisplayName;
    public Converter authorId;
    public Converter authorUserId;

    public Converter imageUrl;
    public Converter inlineImage;
    public Converter thumbnail;
    public Converter posterImage;
    public Converter smallImage;
    public Converter mediumImage;
    public Converter largeImage;
    public Converter videoUrl;

    public boolean isRead;
    public boolean canMarkRead;

    public List<FeedItem> items;
    public FeedItem originalItem;
    public Converter pageKey;

    public FeedItem response;
    public int unread;
    public Converter token;

    public String action;
    public Converter payload;
    /** An alert item's more-info address. */
    public Converter link;
    public Converter labelText;
    public boolean endOfFeed;

    public Converter getImage() {
        return imageUrl;
    }

    /**
     * The item that was shared, for a reshare; otherwise this item.
     */
    public FeedItem getOriginal() {
        return originalItem != null ? originalItem : this;
    }

    // -- shown on a section page and in the article template

    public Converter altTitle;
    public Converter text;
    public Converter excerpt;
    public Converter sourceName;
    public Converter url;
    public Converter originalUrl;
    public Converter custom;
    public String feedTitle;
    public String author;
    /** Seconds. */
    public long date;
    public String hiddenReason;
    public List<FeedItem> relatedItems;
    public List<FeedItem> albumItems;

    public String getTitle() {
        return title != null ? title.toString() : null;
    }

    public String getText() {
        return text != null ? text.toString() : null;
    }

    public void markRead() {
        isRead = true;
    }

    // -- item actions and the social card

    public Converter authorName;
    public Converter authorImage;
    public Converter sourceLabel;
    public Converter connectedBy;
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

    public Converter getSourceName() {
        return sourceName;
    }

    public Converter getAuthorDisplayName() {
        return authorDisplayName;
    }

    public boolean canShare(ServiceInfo service) {
        return service.supportsSharing;
    }

    /**
     * A service that names its save (like, star, favorite) keeps saved items.
     */
    public boolean canSave(ServiceInfo service) {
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
        setSaved(save);
        MainApp.instance.getBaseInstance().like(MainApp.instance.getUser(), !save, section, this, callback);
    }

    public void addComments(int count) {
        replyCount += count;
    }

    // -- the home-screen widget's pick: a cover image, its width, and 0 for a plain item

    public int status;
    public int width;
    public Converter image;
    public Converter primaryImage;
    public Converter secondaryImage;
    public Converter tertiaryImage;
    public Converter fallbackImage;
}
