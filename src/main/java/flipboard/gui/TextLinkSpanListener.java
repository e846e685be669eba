/*
 * Callback that removes the section view's refresh dialog, if one is set, once it is applied.
 */
package flipboard.gui;

import flipboard.util.Callback;

/**
 * After an update's pages are built, closes the refresh dialog if one is up.
 */
final class TextLinkSpanListener implements Callback {
    final SectionView sectionView;

    TextLinkSpanListener(SectionView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public final void apply(Object pages) {
        // Kept in a local before `SectionView.clearDialog` runs, so `dismiss` acts on the dialog
        // that was up when this callback ran.
        ActionDialog dialog = this.sectionView.dialog;
        SectionView.clearDialog(this.sectionView);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
