/*
 * Runnable that turns a section update's started or stopped state into what the status page shows.
 */
package flipboard.gui;

/**
 * A section update started or stopped: without pages, the loading state shows while it runs.
 */
final class OpenSectionListener implements Runnable {
    final SectionView sectionView;
    final Object inProgress;

    OpenSectionListener(SectionView sectionView, Object inProgress) {
        this.sectionView = sectionView;
        this.inProgress = inProgress;
    }

    @Override
    public final void run() {
        // `inProgress` is compared with `Boolean.TRUE`, so null or any other value counts as not
        // running. The loading text is forced only when no page exists yet.
        if (Boolean.TRUE.equals(this.inProgress) && this.sectionView.pageViews.size() == 0) {
            this.sectionView.pageListener.showLoading();
        } else {
            // In every other case, including a running update while pages are already shown,
            // `SectionView.updateLoadingState` picks the state.
            SectionView.updateLoadingState(this.sectionView);
        }
    }
}
