/*
 * Runnable that removes a section from the current user by its remote id and then redraws the
 * drawer's list.
 */
package flipboard.gui;

import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;

/**
 * Takes a removed entry's section out of the user's sections.
 */
final class RemoveSectionTask
    implements Runnable
{

    private final ContentDrawerView page;
    private final Section section;

    RemoveSectionTask(ContentDrawerView page, Section section)
    {
        this.page = page;
        this.section = section;
    }

    @Override
    public final void run()
    {
        // Removal goes by the section's remote id, not by the object.
        MainApp.instance.getUser().removeSectionById(section.getRemoteId());
        // Without this, the adapter would go on showing the removed entry until its next change.
        page.getAdapter().notifyDataSetChanged();
    }
}
