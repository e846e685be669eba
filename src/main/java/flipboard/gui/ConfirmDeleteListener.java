/*
 * Dialog button that closes the dialog without unlinking and refreshes the page's rows.
 */
package flipboard.gui;

import android.content.DialogInterface;

/**
 * Keeps the account whose section was removed.
 */
final class ConfirmDeleteListener
    implements DialogInterface.OnClickListener
{

    private final ContentDrawerView page;

    ConfirmDeleteListener(ContentDrawerView contentdrawerview)
    {
        page = contentdrawerview;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        // The rows are still rebuilt, since the section itself is gone.
        page.getAdapter().notifyDataSetChanged();
    }
}
