/*
 * Interface through which section tiles and the page's touch handler read and change the editing
 * state.
 */
package flipboard.gui;

/**
 * What the tiles of a TOC page ask of the view that holds the pages.
 */
public interface TOCPageListener {

    /**
     * Checked by a tile's long press and by a touch on the page background before either changes
     * the state.
     */
    boolean isEditing();

    void beginEditing();

    void endEditing();
}
