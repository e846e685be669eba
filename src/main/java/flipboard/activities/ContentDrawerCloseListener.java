/*
 * When the drawer finishes closing, restores the closed icon and a transparent background, and
 * finishes the activity. It also takes the active page out of edit mode, resetting the edit button
 * label if that button is present.
 */
package flipboard.activities;

import android.widget.Button;

import flipboard.app.R;
import flipboard.gui.DrawerCloseListener;

class ContentDrawerCloseListener implements DrawerCloseListener {
    private final ContentDrawerActivity activity;

    ContentDrawerCloseListener(ContentDrawerActivity contentDrawerActivity) {
        this.activity = contentDrawerActivity;
    }

    public final void onClosed() {
        this.activity.avatarView.setImageResource(R.drawable.drawer_icon_closed);
        this.activity.drawer.setBackgroundColor(0);
        this.activity.finish();
        // getActivePage may be null when no page is active, so it is checked before isEditing.
        if (this.activity.flipper.getActivePage() != null && this.activity.flipper.getActivePage().isEditing()) {
            this.activity.flipper.getActivePage().setEditing(false);
            Button button = (Button) this.activity.drawer.findViewById(R.id.edit_button);
            if (button != null) {
                button.setText(this.activity.getString(R.string.edit));
            }
        }
    }
}
