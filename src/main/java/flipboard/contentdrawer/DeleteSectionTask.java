/*
 * Database task that deletes the stored row of one section, matched by the section's id.
 */
package flipboard.contentdrawer;

final class DeleteSectionTask extends DatabaseTask {
    final User owner;
    final Section section;

    DeleteSectionTask(User user, Section removedSection) {
        this.owner = user;
        this.section = removedSection;
    }

    @Override
    public final void execute() {
        this.delete("id = ?", new String[]{String.valueOf(section.getId())});
    }
}
