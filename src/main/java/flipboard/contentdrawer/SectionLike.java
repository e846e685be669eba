/*
 * Gives a stored record's identity by row id and table, plus a hook to call on change.
 */
package flipboard.contentdrawer;

/**
 * A stored record that keeps a MetaLoader: its row id, the table of that row, and a hook run when
 * the metadata changes.
 */
public interface SectionLike {
    int getStableId();

    String getSourceType();

    void onChanged();
}
