/*
 * Runnable that resets the callbacks of one section when run.
 */
package flipboard.contentdrawer;

final class SectionLayoutRunnable implements Runnable {
    final User owner;
    final Section section;

    SectionLayoutRunnable(User user, Section targetSection) {
        this.owner = user;
        this.section = targetSection;
    }

    @Override
    public final void run() {
        section.resetCallbacks();
    }
}
