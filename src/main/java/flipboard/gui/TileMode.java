/*
 * Modes of a `SectionTile`; `setMode` shows the remove badge only in `editing`.
 */
package flipboard.gui;

public enum TileMode {
    /** Tapping opens the section. */
    normal,
    /** Tapping removes the section. */
    editing
}
