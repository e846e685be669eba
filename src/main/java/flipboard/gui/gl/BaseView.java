/*
 * Keeps child views and renderer pages in step by index, tracks the current index, and turns
 * between views with the GL pages of the renderer inherited from PageCache. A flip from
 * flipForward, flipBackward or a drag goes through startTurn, which renders both views to bitmaps,
 * hides every child and counts a running flip. pageTurned moves currentIndex as each page crosses,
 * and flipSettled shows the current child again once no flips remain. Subclasses hook in through
 * onSwipe, onFlipComplete, onSettled, onPullToRefresh and allowsScrollBack. addPage and removePage
 * adjust currentIndex so the showing view stays where it can.
 */
package flipboard.gui.gl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of full-size views flipped like pages. At rest only the current view shows. A flip, by
 * touch or by call, renders the current view and its neighbour into the renderer's pages, which
 * turn over the GL view. Dragging back on the first view pulls to refresh.
 */
public abstract class BaseView extends PageCache {
    /**
     * Child views in page order; views.get(i) pairs with renderer.getPage(i).
     */
    protected final List views = new ArrayList();
    protected int currentIndex;
    /**
     * Completed turns in either direction.
     */
    public int flipCount;
    /**
     * Highest index that any turn has reached.
     */
    public int maxDepth;
    /**
     * Turns started and not yet settled; children stay hidden while this is above 0.
     */
    private int runningFlips;
    private final int touchSlop;
    private float downX;
    /**
     * The turning page chosen by startTurn, held until the flip is handed to startFlip or the drag
     * is released; null when no turn is being set up or dragged.
     */
    private FlipPage dragPage;
    private FlipDirection dragDirection;
    private VelocityTracker velocityTracker;

    public BaseView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final int getPosition() {
        return currentIndex;
    }

    public final int getFlipPosition() {
        return currentIndex;
    }

    public final int getRunningFlipCount() {
        return runningFlips;
    }

    /**
     * Puts view at index among the pages. A view put at or before the current one keeps the same
     * view showing, except on the first view, where a view put in front is shown.
     */
    public final void addPage(int index, View view) {
        // Example: with index 2 showing, adding at 1 moves currentIndex to 3, the same view. With
        // index 0 showing, an add at 0 leaves currentIndex at 0, so the new view shows.
        if (index <= currentIndex && currentIndex > 0) {
            currentIndex++;
        }
        views.add(index, view);
        addView(view);
        FlipPage page = new FlipPage(this, view, renderer);
        renderer.addPage(page, index);
        // Before the first layout the page is left for onLayout to configure.
        if (getWidth() > 0) {
            page.configure(false, getWidth(), getHeight(), getWidth(), getHeight(), 0, 0);
        }
        showCurrent();
    }

    /**
     * Takes the view at index out of the pages; the current view stays if it is still there.
     */
    public final void removePage(int index) {
        if (index < currentIndex) {
            currentIndex--;
        }
        removeView((View) views.remove(index));
        renderer.removePage(index);
        // Clamps after removal: with 3 views and index 2 showing, removing index 2 leaves 2 views
        // and currentIndex 1. With no views left it stays 0.
        currentIndex = Math.max(0, Math.min(currentIndex, views.size() - 1));
        showCurrent();
    }

    /**
     * Shows the view at index at once, with no animation.
     */
    public final void flipTo(int index) {
        // Out-of-range indexes clamp to the first or last view; no turn runs and runningFlips is
        // not touched.
        currentIndex = Math.max(0, Math.min(index, views.size() - 1));
        showCurrent();
    }

    public final boolean flipForward() {
        return flip(FlipDirection.NEXT, -1);
    }

    public final boolean flipBackward() {
        return flip(FlipDirection.PREVIOUS, 1);
    }

    /**
     * Asks for the pages after the current one, as reaching the next page would.
     */
    public final void loadNextPage() {
        onSwipe(FlipDirection.NEXT);
    }

    private boolean flip(FlipDirection direction, float velocity) {
        // The target adds pendingTurns to currentIndex. Example: at 2 with pendingTurns 1, NEXT
        // aims at 4; with 4 views that is out of range, so false is returned and nothing starts.
        int target = currentIndex + pendingTurns + (direction == FlipDirection.NEXT ? 1 : -1);
        if (target < 0 || target >= views.size()) {
            return false;
        }
        startTurn(direction, target);
        // startFlip takes the page startTurn chose, and dragPage is cleared so that a drag cannot
        // pick it up.
        startFlip(dragPage, direction, velocity);
        dragPage = null;
        return true;
    }

    /**
     * Renders the two views the turn shows and returns the page that turns: the page of the view
     * left when going forward, the page before the one reached when going back.
     */
    private void startTurn(FlipDirection direction, int target) {
        // from is the view being left: target − 1 going forward, target + 1 going back.
        int from = target + (direction == FlipDirection.NEXT ? -1 : 1);
        renderView(from);
        renderView(target);
        dragPage = renderer.getPage(direction == FlipDirection.NEXT ? from : target);
        runningFlips++;
        // Children are hidden because the GL pages now show the turn; showCurrent brings the
        // current one back once the count is 0 again.
        for (int i = 0; i < views.size(); i++) {
            ((View) views.get(i)).setVisibility(INVISIBLE);
        }
    }

    private void renderView(int index) {
        // Skips indexes outside the views, such as -1 when dragging back from the first view, and
        // skips rendering before layout, when there is no width.
        if (index >= 0 && index < views.size() && getWidth() > 0) {
            renderer.getPage(index).setBitmap(BitmapRecycler.instance.renderView((View) views.get(index)));
        }
    }

    @Override
    final void pageTurned(FlipDirection direction) {
        // Called once per turned page; flipCount and maxDepth are updated here, then subclasses
        // get onSwipe.
        currentIndex += direction == FlipDirection.NEXT ? 1 : -1;
        flipCount++;
        maxDepth = Math.max(maxDepth, currentIndex);
        onSwipe(direction);
    }

    @Override
    final void flipSettled() {
        runningFlips--;
        // Only the last settling flip shows the current child and fires the callbacks, so queued
        // turns end as one.
        if (runningFlips == 0) {
            showCurrent();
            onFlipComplete();
            onSettled();
        }
    }

    private void showCurrent() {
        for (int i = 0; i < views.size(); i++) {
            // Pages before the current one are laid at angle 0, the current one and later pages at
            // π. Example: showing 1 of 3 gives 0, π, π.
            renderer.getPage(i).setAngle(i < currentIndex ? 0 : (float) Math.PI);
            ((View) views.get(i)).setVisibility(i == currentIndex && runningFlips == 0 ? VISIBLE : INVISIBLE);
        }
    }

    public void onFlipComplete() {
    }

    public void onLeave() {
        // Paired with enableBitmaps in onAttachedToWindow.
        renderer.disableBitmaps();
    }

    public void onSwipe(FlipDirection direction) {
    }

    protected void onSettled() {
    }

    protected boolean allowsScrollBack() {
        return true;
    }

    protected void onPullToRefresh() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        renderer.enableBitmaps();
    }

    /**
     * Leaving the window is leaving the pages.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onLeave();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return false;
        }
        // Takes the gesture from the children only after a horizontal move beyond the touch slop;
        // taps stay with the children.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    /**
     * The turning page follows the finger. On release it completes the turn when moved past half
     * way or flung, else springs back. Back from the first view turns the start book end, which
     * asks for a refresh once past its label's switch angle, unless scrolling back is allowed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            // Obtained lazily and recycled on up or cancel.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // dx is measured from downX, which ACTION_DOWN or onInterceptTouchEvent set.
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag can start a turn only when no flip is running, and only once per gesture,
                // since dragPage is then set.
                if (dragPage == null && Math.abs(dx) > touchSlop && runningFlips == 0) {
                    dragDirection = dx < 0 ? FlipDirection.NEXT : FlipDirection.PREVIOUS;
                    int target = currentIndex + (dragDirection == FlipDirection.NEXT ? 1 : -1);
                    // The target is clamped to -1 through views.size(), the book ends, so a drag
                    // past either end still gets a page to turn.
                    startTurn(dragDirection, Math.max(-1, Math.min(target, views.size())));
                }
                if (dragPage != null) {
                    // Example: 240 px of a 480 px width gives fraction 0.5 and angle π/2 either
                    // way; forward goes from π toward 0, back from 0 toward π.
                    float fraction = Math.min(1f, Math.abs(dx) / getWidth());
                    // Keeps the page holding for one second after each move.
                    dragPage.setHoldUntil(System.currentTimeMillis() + 1000);
                    dragPage.setAngle((float) Math.PI * (dragDirection == FlipDirection.NEXT ? 1 - fraction : fraction));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragPage != null) {
                    // Units of 1 give pixels per millisecond, so the fling test below means faster
                    // than 1 px/ms.
                    velocityTracker.computeCurrentVelocity(1);
                    int target = currentIndex + (dragDirection == FlipDirection.NEXT ? 1 : -1);
                    // Example on a 480 px width: a release 250 px out, or faster than 1 px/ms,
                    // turns if the target exists; 100 px moved slowly springs back.
                    boolean turn = (Math.abs(dx) > getWidth() / 2 || Math.abs(velocityTracker.getXVelocity()) > 1)
                            && target >= 0 && target < views.size();
                    // Dragging back from index 0 gives target -1, and angle = π × fraction, so
                    // above 1.0 means past about 32% of the width, about 153 px on 480.
                    if (target < 0 && !allowsScrollBack() && dragPage.getAngle() > 1.0f) {
                        onPullToRefresh();
                    }
                    // Negative velocity heads to 0 and positive to π: a forward turn gets -0.05, a
                    // forward spring-back 0.05, and the reverse holds going back.
                    float velocity = (dragDirection == FlipDirection.NEXT) == turn ? -0.05f : 0.05f;
                    startFlip(dragPage, dragDirection, velocity);
                    dragPage = null;
                }
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is measured to exactly this view's size, so each page fills it.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
        if (changed) {
            renderer.markSizeChanged();
            // Runs from -1 to views.size() inclusive, configuring the book-end pages past each end
            // as well.
            for (int i = -1; i <= views.size(); i++) {
                renderer.getPage(i).configure(false, r - l, b - t, r - l, b - t, 0, 0);
            }
        }
    }
}
