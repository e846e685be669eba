/*
 * Runnable that sets the drawer page's message text and shows or hides its busy view.
 */
package flipboard.gui;

import android.view.View;

/**
 * Shows a message, or none, where the page's list is empty, with the busy indicator or without.
 */
final class ShowMessageTask
    implements Runnable
{

    private final ContentDrawerView page;
    private final String message;
    private final boolean busy;

    ShowMessageTask(ContentDrawerView page, String message, boolean busy)
    {
        this.page = page;
        this.message = message;
        this.busy = busy;
    }

    @Override
    public final void run()
    {
        page.titleView.setText(message);
        // `GONE` rather than `INVISIBLE`, so a hidden busy view leaves no gap.
        page.busyView.setVisibility(busy ? View.VISIBLE : View.GONE);
    }
}
