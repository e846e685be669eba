/*
 * Toggles edit mode on a drawer page's list and relabels the button to match.
 */
package flipboard.gui;

import android.view.View;
import android.widget.Button;

import flipboard.app.R;

/**
 * The favorites page's edit button: turns the list's edit mode on or off.
 */
final class ButtonClickListener
    implements View.OnClickListener
{

    private final ContentDrawerView owner;
    private final ContentDrawerView page;
    private final Button button;

    ButtonClickListener(ContentDrawerView owner, ContentDrawerView page, Button button)
    {
        this.owner = owner;
        this.page = page;
        this.button = button;
    }

    @Override
    public final void onClick(View view)
    {
        // The new state is the opposite of the list's current one, so each tap switches it.
        boolean editing = !page.listView.isEditing();
        page.listView.setEditing(editing);
        // The label is the done string while editing and the favorites string otherwise.
        button.setText(owner.getContext().getString(editing ? R.string.doneButtonLabel : R.string.favoritesButtonLabel));
    }
}
