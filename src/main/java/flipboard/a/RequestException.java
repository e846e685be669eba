/*
 * An unchecked exception carrying a message and a cause, so request failures need no throws
 * clause.
 */
package flipboard.a;

/**
 * Thrown by Connectivity.execute when a request can't be sent or answered; the requests catch it
 * next to IOException and pass its message to their callbacks.
 */
public class RequestException extends RuntimeException {
	public RequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
