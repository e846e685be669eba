/*
 * When run, it walks SectionActivity.running and finishes every entry except the activity it was
 * built with.
 */
package flipboard.activities;

/**
 * Closes the other section screens, so this one is the only section behind the home screen.
 */
final class FinishOtherSectionsRunnable implements Runnable {
    final SectionActivity activity;

    FinishOtherSectionsRunnable(SectionActivity sectionActivity) {
        activity = sectionActivity;
    }

    @Override
    public final void run() {
        for (SectionActivity other : SectionActivity.running) {
            // Compared by identity, so only the owning screen stays open, even if another screen
            // shows the same section.
            if (other != activity) {
                other.finish();
            }
        }
    }
}
