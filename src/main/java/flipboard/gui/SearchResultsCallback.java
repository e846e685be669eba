/*
 * Collects search hits one at a time, grouped under a `HeaderItem` per category, and builds the
 * list on the main thread once the search ends. `onResult` only files hits. `onComplete` and
 * `onError` schedule `run`, which trims each category and hands the headers to the adapter. An
 * error clears whatever was gathered, so a failed search shows the load-failed text instead of
 * partial results.
 */
package flipboard.gui;

import flipboard.app.R;
import flipboard.c.DrawerItem;
import flipboard.c.SearchResultItem;
import flipboard.c.TocSectionDescriptor;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.SearchCallback;
import flipboard.data.Text;
import flipboard.model.HeaderItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers the hits of one search and shows them by category: a heading per category, in the order
 * the categories first come, with its first five hits and a group row for the rest.
 */
final class SearchResultsCallback
    implements SearchCallback, Runnable
{

    private final ContentDrawerView page;
    private final ContentDrawerAdapter adapter;
    /**
     * A `LinkedHashMap`, so headers keep the order in which their categories first arrived.
     */
    private final Map categories = new LinkedHashMap();
    /**
     * Read in `run` only when no headers remain, to choose between the failure text and the
     * no-results text.
     */
    private boolean failed;

    SearchResultsCallback(ContentDrawerView page, ContentDrawerAdapter adapter)
    {
        this.page = page;
        this.adapter = adapter;
    }

    @Override
    public final void onResult(TocSectionDescriptor tocsectiondescriptor)
    {
        SearchResultItem result = (SearchResultItem)tocsectiondescriptor;
        // Hits are keyed by the category's string form, so two `Text` values with the same text
        // share one header.
        String category = Text.asString(result.category);
        HeaderItem header = (HeaderItem)categories.get(category);
        if (header == null)
        {
            // The header's title is `categoryTitle`; when that is null, the raw category is used.
            header = new HeaderItem(result.categoryTitle != null ? result.categoryTitle : result.category, new ArrayList());
            categories.put(category, header);
        }
        header.children.add(result);
    }

    @Override
    public final void onComplete()
    {
        // All list changes happen in `run`, on the main thread.
        MainApp.instance.runOnMainThread(this);
    }

    @Override
    public final void onError(Throwable throwable)
    {
        DrawerSearchHandler.log.warning("search failed: %E", throwable);
        failed = true;
        // Emptying the map makes `run` add nothing and fall through to the message.
        categories.clear();
        MainApp.instance.runOnMainThread(this);
    }

    @Override
    public final void run()
    {
        // A copy of the values, so `run` does not walk the map itself.
        List headers = new ArrayList(categories.values());
        for (HeaderItem header : (List<HeaderItem>)headers)
        {
            // The full list of hits is copied before `children` is replaced, so the group row can
            // keep every hit.
            List hits = new ArrayList(header.children);
            if (hits.size() > 5)
            {
                header.children = new ArrayList(hits.subList(0, 5));
                // With eight hits, `children` becomes the first five plus one `ItemGroup` that
                // holds all eight. With five or fewer, nothing changes.
                header.children.add(new ItemGroup(header, hits));
            }
        }
        adapter.addItems(headers);
        if (headers.isEmpty())
        {
            // Shown only when no category exists: `loadFailedMessage` after an error,
            // `noResultsMessage` otherwise.
            page.showMessageResource(failed ? R.string.loadFailedMessage : R.string.noResultsMessage, false);
        }
    }
}
