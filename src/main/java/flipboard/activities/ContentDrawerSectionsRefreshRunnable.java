/*
 * Refreshes the drawer pages on the main thread after sections change. The root page at index 0 is
 * only told that its data changed. The second page, when present with an adapter, is rebuilt in
 * mode 2 from the children and titles of the featured folder in the new list, and is then notified
 * in every mode.
 */
package flipboard.activities;

import flipboard.gui.ContentDrawerView;
import flipboard.c.DrawerItem;
import flipboard.c.FolderItem;

import java.util.List;

class ContentDrawerSectionsRefreshRunnable implements Runnable {
    private final ContentDrawerEventListener listener;
    private final Object object;

    ContentDrawerSectionsRefreshRunnable(ContentDrawerEventListener contentDrawerEventListener, Object obj) {
        this.listener = contentDrawerEventListener;
        this.object = obj;
    }

    public final void run() {
        // Page 0 is skipped when it is missing or has no adapter yet.
        if (!(this.listener.activity.flipper.getChildAt(0) == null || ((ContentDrawerView) this.listener.activity.flipper.getChildAt(0)).getAdapter() == null)) {
            ((ContentDrawerView) this.listener.activity.flipper.getChildAt(0)).getAdapter().notifyDataSetChanged();
        }
        if (this.listener.activity.flipper.getChildCount() > 1 && ((ContentDrawerView) this.listener.activity.flipper.getChildAt(1)) != null && ((ContentDrawerView) this.listener.activity.flipper.getChildAt(1)).getAdapter() != null) {
            // Only mode 2 pages are cleared and refilled; pages in other modes keep their items.
            if (((ContentDrawerView) this.listener.activity.flipper.getChildAt(1)).getMode() == 2) {
                ((ContentDrawerView) this.listener.activity.flipper.getChildAt(1)).getAdapter().clearItems();
                // The type check comes first so that only type 3 items are cast to FolderItem, and
                // the null check keeps equals from running on a folder without an id.
                int i = 0;
                // Finds the first item of type 3 whose category is "featured"; a list without one
                // leaves the page empty.
                while (i < ((List) this.object).size() && (((DrawerItem) ((List) this.object).get(i)).getType() != 3 || ((FolderItem) ((List) this.object).get(i)).id == null || !((FolderItem) ((List) this.object).get(i)).id.equals("featured"))) {
                    i++;
                }
                // i equal to size means no match, so the cleared page stays empty but is still
                // notified below.
                if (i < ((List) this.object).size()) {
                    ((ContentDrawerView) this.listener.activity.flipper.getChildAt(1)).getAdapter().addItems(((DrawerItem) ((List) this.object).get(i)).getChildren());
                    ((ContentDrawerView) this.listener.activity.flipper.getChildAt(1)).setTitles(((DrawerItem) ((List) this.object).get(i)).getTitle(), ((DrawerItem) ((List) this.object).get(i)).getSubtitle());
                }
            }
            ((ContentDrawerView) this.listener.activity.flipper.getChildAt(1)).getAdapter().notifyDataSetChanged();
        }
    }
}
