/*
 * Read access to one stored row, by column name and wanted type.
 */
package flipboard.contentdrawer;

/**
 * Values of a stored row, by column name.
 */
public interface SavedState {
    int getInt(String name);

    byte[] getBytes(String name);

    String getString(String name);

    boolean getBoolean(String name);
}
