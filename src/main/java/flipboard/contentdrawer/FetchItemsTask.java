package flipboard.contentdrawer;

/**
 * Gets the user's accounts and sections.
 */
public final class FetchItemsTask {
    final FlapClient client;
    final User user;
    int stateId;
    SyncCallback callback;

    FetchItemsTask(FlapClient client, User user) {
        this.client = client;
        this.user = user;
    }

    final FetchItemsTask fetch(int stateId, SyncCallback callback) {
        this.stateId = stateId;
        this.callback = callback;
        return this;
    }
}
