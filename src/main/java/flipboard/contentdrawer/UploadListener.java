/*
 * An ApiCallback with a cancel hook, for uploads the user may abort.
 */
package flipboard.contentdrawer;

/**
 * The answer of an upload the user can call off: after cancel the answer is dropped.
 */
public interface UploadListener extends ApiCallback {
	void cancel();
}
