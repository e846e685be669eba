package flipboard.contentdrawer;

/**
 * Gets the comments of an item.
 */
public final class FetchCommentsTask {
    final FlapClient client;
    final User user;
    String itemId;
    ImageCallback callback;

    FetchCommentsTask(FlapClient client, User user) {
        this.client = client;
        this.user = user;
    }

    final FetchCommentsTask fetch(String itemId, ImageCallback callback) {
        this.itemId = itemId;
        this.callback = callback;
        return this;
    }
}
