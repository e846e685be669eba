/*
 * Outcome passed to an EventListener when an account update finishes.
 */
package flipboard.contentdrawer;

/**
 * How a request that sends the user's data ended: FAILED_WITH_MESSAGE carries the server's own
 * message, FAILED has none to show.
 */
public enum UploadStatus {
    SUCCEEDED,
    FAILED,
    FAILED_WITH_MESSAGE
}
