package flipboard.contentdrawer;

/**
 * Saves the task's section if it has changes.
 */
final class PostUpdateRunnable implements Runnable {
    final SectionUpdateTask task;

    PostUpdateRunnable(SectionUpdateTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Does nothing unless the section or its meta has changes.
        task.section.saveIfDirty();
    }
}
