package flipboard.contentdrawer;

import flipboard.util.Task;

/**
 * Task that queues saving the section when it has changes.
 */
final class SectionUpdateTask extends Task {
    final Section section;

    SectionUpdateTask(Section section) {
        this.section = section;
    }

    @Override
	public final void refresh() {
        // The save is handed to the work queue rather than run here.
        MainApp.instance.workQueue.submit(new PostUpdateRunnable(this));
    }
}
