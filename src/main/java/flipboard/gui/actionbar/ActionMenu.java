/*
 * Keeps menu entries as ActionMenuItem objects in one list, in insertion order, so an action bar
 * can read them back by index or by item id. Every add path ends in insertItem, which builds the
 * item with the stored Context and either appends it or places it at a given index; the
 * resource-id variants first resolve the title through that Context. The submenu methods return
 * null. Group operations, intent options, close and hasVisibleItems throw
 * UnsupportedOperationException. The shortcut methods report that nothing was handled.
 */
package flipboard.gui.actionbar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;

public final class ActionMenu implements Menu {

    private boolean qwertyMode;
    /**
     * Raw list whose only writer is insertItem, so it holds ActionMenuItem instances; getItemAt
     * and findItemById cast each element back.
     */
    private ArrayList items = new ArrayList();
    /**
     * Used to build items and to resolve string resource ids; getString throws
     * Resources.NotFoundException for an unknown id.
     */
    private Context context;


    public ActionMenu(Context context) {
        this.context = context;
    }

    /**
     * Appends with group, id and order all 0, so several items added this way share id 0 and
     * findItemById returns only the first of them.
     */
    public final ActionMenuItem addItem(int stringId) {
        return addItemWithTitleRes(0, 0, 0, stringId);
    }

    /**
     * An index of -1 appends; any other value goes to ArrayList.add(index, item), which shifts
     * later items right and throws IndexOutOfBoundsException outside 0..size. The order argument
     * is only stored on the item and never affects list position.
     */
    public final ActionMenuItem insertItem(int groupId, int itemId, int order, CharSequence text, int index) {
        ActionMenuItem item = new ActionMenuItem(this.context, groupId, itemId, order, text);
        if (index == -1) {
            this.items.add(item);
        } else {
            this.items.add(index, item);
        }
        return item;
    }

    @Override
    public final MenuItem add(CharSequence text) {
        return appendItem(0, 0, 0, text);
    }

    @Override
    public final MenuItem add(int groupId, int itemId, int order, int titleId) {
        return addItemWithTitleRes(groupId, itemId, order, titleId);
    }

    @Override
    public final MenuItem add(int groupId, int itemId, int order, CharSequence text) {
        return appendItem(groupId, itemId, order, text);
    }

    private ActionMenuItem appendItem(int groupId, int itemId, int order, CharSequence text) {
        return insertItem(groupId, itemId, order, text, -1);
    }

    @Override
    public final MenuItem add(int i) {
        return addItem(i);
    }

    /**
     * Unlike addItem, this inserts at index 0: with A and B present, adding x gives x, A, B.
     */
    public final ActionMenuItem addItemFromRes(int stringId) {
        return insertItem(0, 0, 0, this.context.getString(stringId), 0);
    }

    public final ActionMenuItem addItemWithTitleRes(int groupId, int itemId, int order, int titleId) {
        return appendItem(groupId, itemId, order, this.context.getString(titleId));
    }

    @Override
    public final SubMenu addSubMenu(CharSequence text) {
        return null;
    }

    @Override
    public final SubMenu addSubMenu(int titleId) {
        return null;
    }

    @Override
    public final SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return null;
    }

    @Override
    public final SubMenu addSubMenu(int groupId, int itemId, int order, int titleId) {
        return null;
    }

    @Override
    public final int addIntentOptions(int groupId, int itemId, int order, ComponentName componentName, Intent[] intents, Intent intent, int flags, MenuItem[] menuItems) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final void removeItem(int id) {
        // Only the first item with this id is removed; an unknown id changes nothing.
        ActionMenuItem item = this.findItemById(id);
        if (item != null) {
            this.items.remove(item);
        }
    }

    @Override
    public final void removeGroup(int i) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final void clear() {
        this.items.clear();
    }

    @Override
    public final void setGroupCheckable(int i, boolean checkable, boolean exclusive) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final void setGroupVisible(int i, boolean visible) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final void setGroupEnabled(int i, boolean enabled) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final boolean hasVisibleItems() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final MenuItem findItem(int id) {
        return this.findItemById(id);
    }

    /**
     * Linear scan in list order that returns the first match, or null when no item has the id.
     */
    public final ActionMenuItem findItemById(int id) {
        for (Object ite : this.items) {
            ActionMenuItem item = (ActionMenuItem) ite;
            if (item.itemId == id) {
                return item;
            }
        }
        return null;
    }

    @Override
    public final int size() {
        return this.items.size();
    }

    @Override
    public final MenuItem getItem(int index) {
        return this.getItemAt(index);
    }

    public final ActionMenuItem getItemAt(int index) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException.
        return (ActionMenuItem) this.items.get(index);
    }

    @Override
    public final void close() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return false;
    }

    @Override
    public final boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public final boolean performIdentifierAction(int id, int flags) {
        return false;
    }

    @Override
    public final void setQwertyMode(boolean b) {
        this.qwertyMode = b;
    }
}
