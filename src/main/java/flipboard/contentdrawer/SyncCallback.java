/*
 * Receives a request's outcome: the parsed result, or an error message.
 */
package flipboard.contentdrawer;

/**
 * Answer of a request: its parsed reply, or the message of what went wrong.
 */
public interface SyncCallback {
	void onSuccess(Object result);

	void onError(String message);
}
