/*
 * Sync and account states reported through User.setSyncState; the sync callback sets
 * SYNC_SUCCEEDED or SYNC_FAILED.
 */
package flipboard.contentdrawer;

public enum SyncStatus {
    SECTIONS_CHANGED,
    SYNC_STARTED,
    SYNC_FAILED,
    SYNC_SUCCEEDED,
    ACCOUNT_ADDED,
    ACCOUNT_REMOVED
}
