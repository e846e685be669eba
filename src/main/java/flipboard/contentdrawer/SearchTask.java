package flipboard.contentdrawer;

/**
 * Searches the sections the server offers.
 */
public final class SearchTask {
    final FlapClient client;
    final User user;
    String query;
    SearchCallback callback;

    SearchTask(FlapClient client, User user) {
        this.client = client;
        this.user = user;
    }

    final SearchTask search(String query, SearchCallback callback) {
        this.query = query;
        this.callback = callback;
        return this;
    }
}
