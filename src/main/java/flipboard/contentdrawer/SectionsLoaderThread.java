/*
 * Resets the top level, then blocks on the sectionList monitor until both the content guide and
 * the services are flagged loaded, and announces TOPLEVEL_INVALIDATED with the list.
 */
package flipboard.contentdrawer;

final class SectionsLoaderThread extends Thread {
    final SectionManager loader;

    SectionsLoaderThread(SectionManager loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        this.loader.resetTopLevel();
        synchronized (this.loader.sectionList) {
            // Both flags are rechecked after every wake, since each fetch callback notifies on its
            // own; an interrupt is printed and waiting resumes.
            while (!this.loader.contentGuideLoaded || !this.loader.servicesLoaded) {
                try {
                    this.loader.sectionList.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (this.loader.sectionList != null) {
                this.loader.listeners.notifyObservers(SyncEvent.TOPLEVEL_INVALIDATED, this.loader.sectionList);
            }
        }
        // Covers are resolved here only if no callback path has already set updatePending.
        if (!this.loader.updatePending) {
            this.loader.resolveCovers(this.loader.sectionList);
            this.loader.updatePending = true;
        }
    }
}
