/*
 * Hands a SectionPositionTask to MainApp.instance.runDbTask under the name "sections". The task
 * reads this runnable's list when it executes, not when it is queued.
 */
package flipboard.contentdrawer;

import java.util.List;

final class SavePositionsRunnable implements Runnable {
    final User owner;
    final List sections;

    SavePositionsRunnable(User user, List sectionList) {
        this.owner = user;
        this.sections = sectionList;
    }

    @Override
    public final void run() {
        MainApp.instance.runDbTask("sections", new SectionPositionTask(this));
    }
}
