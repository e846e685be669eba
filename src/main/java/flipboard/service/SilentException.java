package flipboard.service;

/**
 * A failure that was already reported to the user, so no further message is shown.
 */
public class SilentException extends Exception {
}
