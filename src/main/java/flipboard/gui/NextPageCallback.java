/*
 * Hands the result of one request for a directory's next page over to the list on the main thread.
 * Either callback stores what `run` needs in fields first and only then schedules `run` through
 * `MainApp.instance.runOnMainThread`. On success, the response's entries are added and its own
 * "pageKey" becomes the section's next key. On failure, the key this request used is kept.
 */
package flipboard.gui;

import flipboard.b.ApiResponse;
import flipboard.contentdrawer.ActionCallback;
import flipboard.contentdrawer.MainApp;
import flipboard.data.Text;

import java.util.List;

/**
 * Adds the next page of a service's directory to its list. When the page cannot be had, its key
 * is put back so that scrolling asks again.
 */
final class NextPageCallback
    implements ActionCallback, Runnable
{

    /**
     * Both `items` and `nextPage` are written by a callback before `run` is scheduled, so `run`
     * sees the values of the request that ended.
     */
    private final ContentDrawerView page;
    private final ContentDrawerAdapter adapter;
    private final Text pageKey;
    private List items;
    private Text nextPage;

    NextPageCallback(ContentDrawerView contentdrawerview, ContentDrawerAdapter contentdraweradapter, Text key)
    {
        page = contentdrawerview;
        adapter = contentdraweradapter;
        pageKey = key;
    }

    @Override
    public final void onSuccess(Object obj)
    {
        // `FollowCallback.readEntries` turns the response into the list of entries that `run`
        // appends to the adapter.
        items = FollowCallback.readEntries((ApiResponse)obj);
        // The response's "pageKey" names the page after this one; it replaces the key that was
        // just used.
        nextPage = Text.valueOf(((ApiResponse)obj).getString("pageKey"));
        // Scheduled only after both fields are set, so `run` never sees a half-filled result.
        MainApp.instance.runOnMainThread(this);
    }

    @Override
    public final void onFailure(String s)
    {
        // Restoring the key this request used makes the next scroll ask for the same page again.
        nextPage = pageKey;
        MainApp.instance.runOnMainThread(this);
    }

    @Override
    public final void run()
    {
        // Items are appended before the key changes, so the list already holds this page when the
        // next key is set.
        adapter.addItems(items);
        // The current section is passed back unchanged; only its page key moves on.
        page.setSection(page.section, nextPage);
    }
}
