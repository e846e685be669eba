/*
 * An EditListener for a favorites list: the tapped position is looked up in the page's adapter,
 * and that item goes, with the adapter, to the owner's confirmDelete.
 */
package flipboard.gui;

import android.view.View;

/**
 * Removes a favorite tapped in edit mode.
 */
final class ListItemListener
    implements EditableListView.EditListener
{

    private final ContentDrawerView owner;
    private final ContentDrawerView page;

    ListItemListener(ContentDrawerView owner, ContentDrawerView page)
    {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public final void onItemRemoved(View view, int i)
    {
        // The list is not changed here; removal is left to confirmDelete.
        owner.confirmDelete(page.getAdapter(), page.getAdapter().getItemAt(i));
    }
}
