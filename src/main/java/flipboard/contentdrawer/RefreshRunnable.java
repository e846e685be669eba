package flipboard.contentdrawer;

/**
 * Loads the section's items, then advances its toc item.
 */
final class RefreshRunnable implements Runnable {
	final Section section;
	final Runnable runnable;

    RefreshRunnable(Section section, Runnable runnable) {
        this.section = section;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        // Loading first lets advanceItems pick from the list instead of scheduling another load.
        section.getManager().loadSectionItems(section);
        section.advanceItems(runnable);
    }
}
