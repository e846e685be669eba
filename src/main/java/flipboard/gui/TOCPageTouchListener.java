/*
 * Touch listener that ends the page's editing mode when a touch on the page background lifts.
 */
package flipboard.gui;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the page's background ends editing.
 */
final class TOCPageTouchListener implements View.OnTouchListener {
    final TOCPage page;

    TOCPageTouchListener(TOCPage page) {
        this.page = page;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Acts on `ACTION_UP` only, and only while editing; that event is consumed, and every
        // other touch returns false so normal handling goes on.
        if (event.getAction() == MotionEvent.ACTION_UP && page.tileListener.isEditing()) {
            page.tileListener.endEditing();
            return true;
        }
        return false;
    }
}
