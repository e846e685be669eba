/*
 * Finishes an account update for MainApp. Both outcomes clear the manager's sessionActive flag
 * before the listener is notified, so the listener already sees the session as ended.
 */
package flipboard.contentdrawer;

import flipboard.model.SectionsResponse;
import flipboard.util.EventListener;

/**
 * Takes in the accounts of an account update's answer, ends the session the update held, and tells
 * the listener how it ended. A message of the server's comes as FAILED_WITH_MESSAGE; a failure to
 * reach it (code 1100) as FAILED.
 */
final class UpdateAccountCallback extends ErrorCallback {
	final MainApp manager;
	final EventListener listener;

	UpdateAccountCallback(MainApp manager, EventListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void onSuccess(Object result) {
		SectionsResponse response = (SectionsResponse) result;
		// Both the account list and the section list from the reply are handed to the user.
		manager.getUser().updateAccounts(response.accountList, response.sectionList);
		manager.sessionActive = false;
		listener.onEvent(manager, UploadStatus.SUCCEEDED, null);
	}

	@Override
	public final void onErrorCode(int code, String message) {
		manager.sessionActive = false;
		// For example, code 1100 gives FAILED and any other code, such as 500, gives
		// FAILED_WITH_MESSAGE; the message is passed along either way.
		listener.onEvent(manager, code == 1100 ? UploadStatus.FAILED : UploadStatus.FAILED_WITH_MESSAGE, message);
	}
}
