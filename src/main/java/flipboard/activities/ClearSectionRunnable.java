/*
 * Runs the section activity's deferred save, which writes the current section only if it changed.
 */
package flipboard.activities;

/**
 * Saves the section shown, which changed while it was read.
 */
final class ClearSectionRunnable implements Runnable {
    final SectionActivity activity;

    ClearSectionRunnable(SectionActivity sectionActivity) {
        activity = sectionActivity;
    }

    @Override
    public final void run() {
        activity.currentSection.saveIfDirty();
    }
}
