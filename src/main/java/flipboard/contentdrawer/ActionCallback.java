package flipboard.contentdrawer;

/**
 * Result of a share or another account action.
 */
public interface ActionCallback {
    void onSuccess(Object result);

    void onFailure(String message);
}
