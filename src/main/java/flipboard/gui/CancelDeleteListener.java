/*
 * Dialog button that unlinks the removed section's service account, then refreshes the page's
 * rows.
 */
package flipboard.gui;

import android.content.DialogInterface;

import flipboard.contentdrawer.MainApp;

/**
 * Signs the user out of the service whose section was removed.
 */
final class CancelDeleteListener
    implements DialogInterface.OnClickListener
{

    private final ContentDrawerView page;
    private final String service;

    CancelDeleteListener(ContentDrawerView page, String service)
    {
        this.page = page;
        this.service = service;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        MainApp.instance.unlinkAccount(service);
        // The rows are rebuilt so they show the account as unlinked.
        page.getAdapter().notifyDataSetChanged();
    }
}
