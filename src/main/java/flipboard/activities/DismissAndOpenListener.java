/*
 * Click handler that closes the dialog and opens the author of a social entry as a new Section in
 * the feed activity.
 */
package flipboard.activities;

import android.view.View;

import flipboard.gui.AdCallback;
import flipboard.contentdrawer.Section;

final class DismissAndOpenListener implements View.OnClickListener {
    final SocialCardActivity activity;
    final View view;
    final AdCallback dialog;
    final FeedActivity feedActivity;
    final SocialItemBase item;

    DismissAndOpenListener(SocialCardActivity socialCardActivity, View view, AdCallback actionDialog, FeedActivity feedActivity, SocialItemBase socialItemBase) {
        this.activity = socialCardActivity;
        this.view = view;
        this.dialog = actionDialog;
        this.feedActivity = feedActivity;
        this.item = socialItemBase;
    }

    public final void onClick(View view) {
        // It acts only while isSessionActive is false and only for clicks on the view it was built
        // with; any other click does nothing.
        if (!this.activity.app.isSessionActive() && view == this.view) {
            this.dialog.dismiss();
            this.feedActivity.openSection(new Section(this.item.author));
        }
    }
}
