/*
 * Toasts the item's title briefly using the item's context; with no title it returns false, so the
 * long press is left unconsumed.
 */
package flipboard.gui.actionbar;

import android.view.View;
import android.widget.Toast;

/**
 * A long press on an action button names it.
 */
final class LongClickListener implements View.OnLongClickListener {
    final ActionMenuItem item;

    LongClickListener(ActionMenuItem item) {
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (item.getTitle() == null) {
            return false;
        }
        Toast.makeText(item.context, item.getTitle(), Toast.LENGTH_SHORT).show();
        return true;
    }
}
