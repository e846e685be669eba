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

    ListItemListener(ContentDrawerView contentdrawerview, ContentDrawerView contentdrawerview1)
    {
        owner = contentdrawerview;
        page = contentdrawerview1;
    }

    @Override
    public final void onItemRemoved(View view, int i)
    {
        owner.confirmDelete(page.getAdapter(), page.getAdapter().getItemAt(i));
    }
}
