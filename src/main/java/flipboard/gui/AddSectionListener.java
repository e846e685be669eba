/*
 * Click handler for a drawer row's follow button, bound to that row's entry.
 */
package flipboard.gui;

import android.view.View;

import flipboard.c.DrawerItem;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;

/**
 * Follows the entry of a row: its section joins the user's sections, and is fetched when the
 * drawer closes.
 */
final class AddSectionListener
    implements View.OnClickListener
{

    private final ContentDrawerView page;
    private final DrawerItem item;

    AddSectionListener(ContentDrawerView page, DrawerItem item)
    {
        this.page = page;
        this.item = item;
    }

    @Override
    public final void onClick(View view)
    {
        // addSection gets the section built from the entry; the section it returns, not the built
        // one, goes to the drawer's pending list.
        Section section = MainApp.instance.getUser().addSection(ContentDrawerView.toSection(item), false);
        page.drawer.addPendingItem(section);
        // The button hides, so the entry can't be followed a second time from this row.
        view.setVisibility(View.GONE);
    }
}
