/*
 * Opens the bar's overflow popup, anchored to the clicked view, when overflow has items and none
 * is open; unlike togglePopup, a click never dismisses one.
 */
package flipboard.gui.actionbar;

import android.view.View;

final class OverflowClickListener implements View.OnClickListener {
    final FLActionBar bar;

    OverflowClickListener(FLActionBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
        if (this.bar.getOverflowItems().size() > 0 && this.bar.overflowPopup == null) {
            this.bar.overflowPopup = new OverflowPopup(this.bar.activity, this.bar, view, this.bar.getOverflowItems());
            this.bar.overflowPopup.show();
        }
    }
}
