package flipboard.contentdrawer;

/**
 * Result of a request: the parsed reply, or a message saying why there is none.
 */
public interface SyncCallback {
    void onSuccess(Object result);

    void onError(String message);
}
