/*
 * Removes and cancels each pending AccountSyncTask whose user is the same object as the given one,
 * under the pending list's lock.
 */
package flipboard.contentdrawer;

final class PendingRequestCanceller implements Runnable {
    final FlapClient client;

    final User user;

    PendingRequestCanceller(FlapClient client, User user) {
        this.client = client;
        this.user = user;
    }

    @Override
    public final void run() {
        if (this.client.pendingRequests.size() > 0) {
            synchronized (this.client.pendingRequests) {
                // Walking from the end keeps removals from shifting entries not yet visited.
                for (int pos = this.client.pendingRequests.size() - 1; pos >= 0; --pos) {
                    AccountSyncTask accountSyncTask = (AccountSyncTask) this.client.pendingRequests.get(pos);
                    if (accountSyncTask.user == this.user) {
                        this.client.pendingRequests.remove(pos);
                        accountSyncTask.cancel();
                    }
                }
            }
        }
    }
}
