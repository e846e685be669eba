/*
 * A two-way answer: an untyped result on success, or a message on failure.
 */
package flipboard.contentdrawer;

public interface ActionCallback {
	void onSuccess(Object result);

	void onFailure(String message);
}
