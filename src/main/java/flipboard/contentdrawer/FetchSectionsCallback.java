/*
 * Sync callback for a sections fetch that updates the user only when the response carries entries,
 * then runs the supplied callback. The response is unwrapped twice; the inner object decides
 * emptiness, while the accounts, the sections and the new UserState come from the once-unwrapped
 * response. On error nothing is updated and the callback is not run.
 */
package flipboard.contentdrawer;

import flipboard.model.SectionsResponse;
import flipboard.model.UserState;

final class FetchSectionsCallback implements SyncCallback {
    final User owner;
    final Runnable callback;

    FetchSectionsCallback(User user, Runnable runnable) {
        this.owner = user;
        this.callback = runnable;
    }

    @Override
    public final void onSuccess(Object result) {
        SectionsResponse response = ((SectionsResponse) result).unwrap();
        SectionsResponse inner = response.unwrap();
        boolean empty;
        if(inner.entries == null) {
            empty = true;
        } else if(inner.entries.size() == 0) {
            empty = true;
        } else {
            empty = false;
        }

        if(!empty) {
            owner.updateAccounts(response.accountList, response.sectionList);
            UserState syncResult = new UserState(response);
            owner.applyUserState(syncResult);
        }

        // Runs for empty and non-empty responses alike.
        callback.run();
    }

    @Override
    public final void onError(String message) {
    }
}
