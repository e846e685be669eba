package flipboard.contentdrawer;

import flipboard.data.Converter;

/**
 * Shares to a service.
 */
final class ShareRequest {
    final FlapClient client;
    final User user;
    Converter service;
    Converter data;
    ActionCallback callback;

    ShareRequest(FlapClient client, User user) {
        this.client = client;
        this.user = user;
    }

    final void share(Converter service, Converter data, ActionCallback callback) {
        this.service = service;
        this.data = data;
        this.callback = callback;
    }
}
