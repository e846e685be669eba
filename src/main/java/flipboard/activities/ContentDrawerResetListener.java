/*
 * When the drawer finishes opening, sets the full scrim, which is black at alpha 180 of 255, and
 * switches the avatar to the open icon.
 */
package flipboard.activities;

import android.graphics.Color;

import flipboard.app.R;
import flipboard.gui.DrawerOpenListener;

class ContentDrawerResetListener implements DrawerOpenListener {
    private final ContentDrawerActivity activity;

    ContentDrawerResetListener(ContentDrawerActivity contentDrawerActivity) {
        this.activity = contentDrawerActivity;
    }

    public final void onOpened() {
        this.activity.drawer.setBackgroundColor(Color.argb(180, 0, 0, 0));
        this.activity.avatarView.setImageResource(R.drawable.drawer_icon_open);
    }
}
