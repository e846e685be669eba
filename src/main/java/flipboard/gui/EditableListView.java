/*
 * Extends ListView with an editing flag that performItemClick checks. While the flag is set and a
 * listener exists, a row click goes only to onItemRemoved, with the row's view and position, and
 * normal item-click handling is skipped.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list with an edit mode: while editing, a tap on a row asks the edit listener to remove it
 * instead of opening it.
 */
public class EditableListView extends ListView
{

    public interface EditListener
    {

        void onItemRemoved(View view, int position);
    }

    /**
     * false until setEditing(true) is called.
     */
    private boolean editing;
    private EditListener editListener;

    public EditableListView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public final void setEditListener(EditListener listener)
    {
        editListener = listener;
    }

    public final boolean isEditing()
    {
        return editing;
    }

    public final void setEditing(boolean flag)
    {
        editing = flag;
        // The rows are redrawn so that they show or hide their remove mark.
        invalidateViews();
    }

    @Override
    public boolean performItemClick(View view, int position, long id)
    {
        // With no listener, clicks in edit mode behave as normal clicks.
        if (editing && editListener != null)
        {
            editListener.onItemRemoved(view, position);
            // true reports the click as handled, so the list's item click listener is not called.
            return true;
        }
        return super.performItemClick(view, position, id);
    }
}
