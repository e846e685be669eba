/*
 * A tap on an overflow row dismisses the popup first, which makes onDismiss clear the bar's
 * reference, then sends the item to the popup's activity.
 */
package flipboard.gui.actionbar;

import android.view.MenuItem;
import android.view.View;

final class OverflowItemClickListener implements View.OnClickListener {
    final OverflowPopup popup;
    final MenuItem item;

    OverflowItemClickListener(OverflowPopup popup, MenuItem item) {
        this.popup = popup;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        popup.dismiss();
        popup.activity.onMenuItemSelected(0, item);
    }
}
