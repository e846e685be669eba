/*
 * Runnable that flips a SectionView forward one page when run, so a flip can be queued.
 */
package flipboard.gui;

final class AutoAdvanceRunnable implements Runnable {
    final SectionView sectionView;

    AutoAdvanceRunnable(SectionView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public final void run() {
        this.sectionView.flipForward();
    }
}
