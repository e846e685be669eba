package flipboard.a;

/**
 * The server could not be reached or its reply could not be read.
 */
public class RequestException extends RuntimeException {
    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
