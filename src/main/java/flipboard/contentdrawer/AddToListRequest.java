package flipboard.contentdrawer;

import java.util.List;

/**
 * Adds items to a list of the user's.
 */
public final class AddToListRequest {
    final FlapClient client;
    final User user;
    List target;
    ResultCallback callback;

    AddToListRequest(FlapClient client, User user) {
        this.client = client;
        this.user = user;
    }

    final AddToListRequest send(List target, ResultCallback callback) {
        this.target = target;
        this.callback = callback;
        return this;
    }
}
