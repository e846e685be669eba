/*
 * An ActionCallback for a service's directory request. onSuccess reads the reply's result entries
 * and pageKey on the calling thread, then posts itself to the main thread. There, run adds the
 * entries to the page's adapter and hands the service and the next page key to the page. onFailure
 * logs the failure and shows the load-failed message.
 */
package flipboard.gui;

import flipboard.app.R;
import flipboard.b.ApiResponse;
import flipboard.c.DirectoryItem;
import flipboard.contentdrawer.ActionCallback;
import flipboard.contentdrawer.MainApp;
import flipboard.data.Text;
import flipboard.io.JsonDecoder;
import flipboard.model.ServiceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fills a service's page with the first page of its directory, and lets the list fetch the next
 * pages as it is scrolled.
 */
final class FollowCallback
    implements ActionCallback, Runnable
{

    private final ContentDrawerView page;
    private final ServiceInfo service;
    /**
     * Written in onSuccess before the post and read in run.
     */
    private List items;
    private Text nextPage;

    // The first page is the one that opened the service's page.
    FollowCallback(ContentDrawerView owner, ContentDrawerView page, ServiceInfo service)
    {
        this.page = page;
        this.service = service;
    }

    /**
     * The entries of a directory reply, and the key of its next page.
     */
    static List readEntries(ApiResponse apiresponse)
    {
        List entries = new ArrayList();
        // The result value must be a list of maps; each map becomes a DirectoryItem through
        // JsonDecoder, in reply order.
        for (Map entry : (List<Map>)apiresponse.get("result"))
        {
            entries.add(JsonDecoder.convert(entry, DirectoryItem.class));
        }
        return entries;
    }

    @Override
    public final void onSuccess(Object result)
    {
        items = readEntries((ApiResponse)result);
        nextPage = Text.valueOf(((ApiResponse)result).getString("pageKey"));
        MainApp.instance.runOnMainThread(this);
    }

    @Override
    public final void onFailure(String message)
    {
        ContentDrawer.log.warning("%s not loaded: %s", service.getName(), message);
        page.showMessageResource(R.string.loadFailedMessage, false);
    }

    @Override
    public final void run()
    {
        page.getAdapter().addItems(items);
        page.setSection(service, nextPage);
        // An empty directory still has its section set, then shows the no-results message.
        if (items.isEmpty())
        {
            page.showMessageResource(R.string.noResultsMessage, false);
        }
    }
}
