/*
 * Kinds of event passed to the section manager's observers along with a payload, such as the new
 * section list or the failure.
 */
package flipboard.contentdrawer;

public enum SyncEvent {
    TOPLEVEL_INVALIDATED,
    FAIL_PARSE_SECTIONS,
    FAIL_PARSE_SERVICES,
    FAIL_FETCH_SECTIONS,
    FAIL_FETCH_SERVICES,
    SERVICES_INVALIDATED,
    SECTIONS_INVALIDATED,
    SECTIONS_RESET,
    FLIPBOARD_ACCOUNT_UPDATED,
    FLIPBOARD_ACCOUNT_LOGGED_IN
}
