/*
 * Darkens the drawer background in step with how far the drawer has slid open, up to alpha 180.
 */
package flipboard.activities;

import android.graphics.Color;

import flipboard.gui.DrawerSlideListener;

class ContentDrawerScrimListener implements DrawerSlideListener {
    private final ContentDrawerActivity activity;

    ContentDrawerScrimListener(ContentDrawerActivity contentDrawerActivity) {
        this.activity = contentDrawerActivity;
    }

    @Override
	public final void onSlide(float scrimOpacity) {
        // An opacity of 0.01 or below leaves the colour unchanged; 0.5 gives alpha 90.
        if (scrimOpacity > 0.01d) {
            this.activity.drawer.setBackgroundColor(Color.argb((int) (180.0f * scrimOpacity), 0, 0, 0));
        }
    }
}
