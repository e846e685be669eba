package flipboard.gui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Vertical flings flip the TOC pages.
 */
final class TocGestureListener extends GestureDetector.SimpleOnGestureListener {
    final TocView view;

    TocGestureListener(TocView view) {
        this.view = view;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        if (Math.abs(velocityY) <= Math.abs(velocityX)) {
            return false;
        }
        if (velocityY < 0) {
            view.setCurrentPage(view.getCurrentPage() + 1);
        } else if (view.getCurrentPage() > 0) {
            view.setCurrentPage(view.getCurrentPage() - 1);
        } else {
            view.pullToRefresh();
        }
        return true;
    }
}
