package flipboard.contentdrawer;

import flipboard.model.SectionsResponse2;

/**
 * Gets the user state newer than a version, or sends the user's own.
 */
final class FetchSectionsTask extends SyncRequest {
    final FlapClient client;
    final User user;
    int stateId;
    SectionsResponse2 state;
    SyncCallback callback;

    FetchSectionsTask(FlapClient client, User user) {
        this.client = client;
        this.user = user;
    }

    final SyncRequest fetch(int stateId, SyncCallback callback) {
        this.stateId = stateId;
        this.callback = callback;
        return this;
    }

    final SyncRequest fetch(SectionsResponse2 state, SyncCallback callback) {
        this.state = state;
        this.callback = callback;
        return this;
    }
}
