/*
 * Resolves covers for the loader's current section list, then sets updatePending, matching the
 * final step of the fetch callback and the loader thread.
 */
package flipboard.contentdrawer;

final class SectionsLoadTask implements Runnable {
    final SectionManager loader;

    SectionsLoadTask(SectionManager loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        this.loader.resolveCovers(this.loader.sectionList);
        this.loader.updatePending = true;
    }
}
