package flipboard.contentdrawer;

/**
 * Distinct events for a section
 */
public enum SectionEvent {
    /**
     * IN_PROGRESS carries a boolean; NEW_TOC_ITEM carries the new toc item, or null when it is
     * cleared.
     */
    IN_PROGRESS, NEW_TOC_ITEM, RELOGIN, END_UPDATE, EXCEPTION
}
