package flipboard.a;

/**
 * A request to the server failed; the message says why.
 */
public class ApiException extends RuntimeException {
}
