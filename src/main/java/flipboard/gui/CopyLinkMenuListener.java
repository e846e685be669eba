/*
 * Refresh progress dialog that, on cancel, tells its SectionView to drop its reference to the
 * dialog.
 */
package flipboard.gui;

import android.app.Activity;

/**
 * The dialog shown while a pulled refresh runs. Cancelling it forgets it.
 */
final class CopyLinkMenuListener extends ActionDialog {
    final SectionView sectionView;

    CopyLinkMenuListener(SectionView sectionView, Activity activity, int message) {
        super(activity, message);
        this.sectionView = sectionView;
    }

    @Override
    public final void onCancelled() {
        // clearDialog is static on SectionView, so the view is passed to it explicitly.
        SectionView.clearDialog(this.sectionView);
    }
}
