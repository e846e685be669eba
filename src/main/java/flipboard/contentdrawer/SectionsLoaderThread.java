package flipboard.contentdrawer;

final class SectionsLoaderThread extends Thread {
    final SectionManager loader;

    SectionsLoaderThread(SectionManager loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        this.loader.loadInitial();
        synchronized (this.loader.sections) {
            // Waits until both the sections and the services callbacks set their flags; each
            // notifies on this list, on parse failure too. An interrupt is swallowed and waiting
            // continues.
            while (!this.loader.sectionsReady || !this.loader.servicesReady) {
                try {
                    this.loader.sections.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (this.loader.sections != null) {
                this.loader.listener.dispatch(SyncEvent.TOPLEVEL_INVALIDATED, this.loader.sections);
            }
        }
        // Saves only if no callback has already saved.
        if (!this.loader.loaded) {
            this.loader.saveSections(this.loader.sections);
            this.loader.loaded = true;
        }
    }
}
