package flipboard.contentdrawer;

import flipboard.model.FeedItem;

/**
 * Gets the page of an item of a section.
 */
public final class FetchPageTask {
    final FlapClient client;
    final User user;
    final Section section;
    final FeedItem item;
    ImageCallback callback;

    FetchPageTask(FlapClient client, User user, Section section, FeedItem item) {
        this.client = client;
        this.user = user;
        this.section = section;
        this.item = item;
    }

    final FetchPageTask fetch(ImageCallback callback) {
        this.callback = callback;
        return this;
    }
}
