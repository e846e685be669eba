package flipboard.contentdrawer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fetches the feeds of the sections prepared on it, each from its page key.
 */
public final class AccountSyncTask {
    final FlapClient client;
    final User user;
    final boolean syncWithWrite;
    final Map sections = new LinkedHashMap();

    AccountSyncTask(FlapClient client, User user, boolean syncWithWrite) {
        this.client = client;
        this.user = user;
        this.syncWithWrite = syncWithWrite;
    }

    /**
     * since is the page key to continue from, or null for the newest items.
     */
    public final boolean prepare(Section section, String since) {
        sections.put(section, since);
        return true;
    }

    public final void start() {
    }

    public final boolean cancel() {
        return false;
    }
}
