package flipboard.gui;

/**
 * Shows a message, or none, where the page's list is empty, with the busy indicator or without.
 */
final class ShowMessageTask
    implements Runnable
{

    private final ContentDrawerView page;
    private final String message;
    private final boolean busy;

    ShowMessageTask(ContentDrawerView contentdrawerview, String s, boolean flag)
    {
        page = contentdrawerview;
        message = s;
        busy = flag;
    }

    @Override
    public final void run()
    {
        page.titleView.setText(message);
        page.busyView.setVisibility(busy ? 0 : 8);
    }
}
