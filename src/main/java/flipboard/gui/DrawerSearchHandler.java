/*
 * The search field's editor action and clicks both lead to onClick. There, a non-blank trimmed
 * query swaps the page's list for a fresh ContentDrawerAdapter in its loading state, and the
 * search manager fills that adapter through SearchResultsCallback. showingResults records the swap
 * so that handleBackPressed can undo it once, by clearing the field and calling restoreAdapter.
 */
package flipboard.gui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.util.Logger2;

import java.util.ArrayList;

/**
 * The root page's search: the text of its search field is searched for, and the results take the
 * place of the page's entries until back is pressed.
 */
public final class DrawerSearchHandler
    implements View.OnClickListener, TextView.OnEditorActionListener
{

    public static final Logger2 log = Logger2.getLogger("search");
    private final ContentDrawerView page;
    private final EditText searchText;
    private boolean showingResults;

    public DrawerSearchHandler(ContentDrawerView page)
    {
        this.page = page;
        searchText = (EditText)page.findViewById(R.id.search_text);
        // Only the editor action is registered here; this object is also a click listener for
        // callers to attach.
        searchText.setOnEditorActionListener(this);
    }

    /**
     * Back from the results shows the page's own entries again.
     */
    public final boolean handleBackPressed()
    {
        if (!showingResults)
        {
            // false lets the caller handle back in its usual way.
            return false;
        }
        showingResults = false;
        searchText.setText("");
        page.restoreAdapter();
        return true;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        onClick(textview);
        // Returning true consumes every editor action, whatever its id, so the keyboard's default
        // handling does not follow.
        return true;
    }

    @Override
    public final void onClick(View view)
    {
        String query = searchText.getText().toString().trim();
        // Blank or whitespace-only text starts no search and keeps the current list.
        if (query.length() == 0)
        {
            return;
        }
        ContentDrawerAdapter adapter = new ContentDrawerAdapter(page, new ArrayList());
        adapter.showLoading();
        page.setListAdapter(adapter);
        // Set before the search is sent, so back works while results are still loading.
        showingResults = true;
        MainApp.instance.getSearchManager().search(MainApp.instance.getUser(), query, new SearchResultsCallback(page, adapter));
    }
}
