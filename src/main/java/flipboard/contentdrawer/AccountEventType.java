/*
 * Constants only; each names one kind of change an observer is told about, and no payload is
 * attached here.
 */
package flipboard.contentdrawer;

/**
 * Events MainApp sends to its observers about the user's sections and accounts.
 */
public enum AccountEventType {
    RESET_SECTIONS,
    SECTIONS_CHANGED,
    ADD_ACCOUNT,
    REMOVE_ACCOUNT,
    FLIPBOARD_ACCOUNT_UPDATED,
    FLIPBOARD_ACCOUNT_CREATED,
    FLIPBOARD_ACCOUNT_LOGGED_IN
}
