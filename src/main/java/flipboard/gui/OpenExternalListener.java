/*
 * Runnable that calls `saveIfDirty` on the section of the given `SectionView` when it runs.
 */
package flipboard.gui;

/**
 * Saves the section's changed items, off the main thread.
 */
final class OpenExternalListener implements Runnable {
    final SectionView sectionView;

    OpenExternalListener(SectionView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public final void run() {
        // Whether anything is written is left to `saveIfDirty`.
        this.sectionView.section.saveIfDirty();
    }
}
