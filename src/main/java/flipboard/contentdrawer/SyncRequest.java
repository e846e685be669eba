package flipboard.contentdrawer;

/**
 * A request for, or with, the user state.
 */
public abstract class SyncRequest {
}
