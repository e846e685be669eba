/*
 * A position from 0 to 1 drives the layout, and every route to it goes through setPosition: touch
 * drags, animations, open and close. setPosition clamps the value, requests a layout and tells the
 * slide listeners. openDrawer and closeDrawer then set expanded and tell the open or close
 * listeners. Animations run through SlideAnimationListener, which reports back via
 * onSlideFinished. A press is handled only when it starts inside the handle's bounds.
 */
package flipboard.gui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import flipboard.app.StyleableAttrs;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel that slides in from one edge, pulled by a handle that rides on its far side. A press on
 * the handle drags or toggles the drawer; touches that reach neither the handle nor the content
 * are left unhandled for subclasses.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup
{

    // Values of the drawerDirection attribute: the edge the content slides in from.
    static final int FROM_TOP = 0;
    static final int FROM_BOTTOM = 1;
    static final int FROM_LEFT = 2;
    static final int FROM_RIGHT = 3;
    /**
     * Milliseconds for a slide across the whole travel, from 0 to 1.
     */
    private static final int FULL_SLIDE_DURATION = 300;
    private final int direction;
    private final int handleId;
    private final int contentId;
    // Pixels of the content still showing when closed, and space left free beyond it when open.
    private final int bottomOffset;
    private final int topOffset;
    /**
     * When true, a press on the handle that never passes the touch slop toggles the drawer.
     */
    private final boolean allowSingleTap;
    /**
     * Chooses whether a tap toggles with animateOpen and animateClose or jumps with open and
     * close.
     */
    private final boolean animateOnClick;
    /**
     * Distance in pixels a touch must move before it counts as a drag.
     */
    private final int touchSlop;
    private View handle;
    private View content;
    private boolean expanded;
    // How far the content is out, from 0 (closed) to 1 (open).
    private float position;
    /**
     * tracking means a press began on the handle and has not ended; moved means it has passed the
     * touch slop.
     */
    private boolean tracking;
    private boolean moved;
    /**
     * The touch coordinate and drawer position at the press; a drag sets the position relative to
     * these.
     */
    private float touchStart;
    private float positionAtTouch;
    /**
     * The running slide, or null; onSlideFinished compares against it to ignore endings that are
     * no longer current.
     */
    private ValueAnimator animator;
    private final List scrimListeners = new ArrayList();
    private final List resetListeners = new ArrayList();
    private final List closeListeners = new ArrayList();

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        // Attributes are read by index in the order of attrsSlidingDrawer: direction, handle id,
        // content id, bottom offset, top offset, single tap, animate on click. Missing ones
        // default to FROM_TOP, id 0, offsets of 0 and both flags true.
        TypedArray typedarray = context.obtainStyledAttributes(attributeset, StyleableAttrs.attrsSlidingDrawer);
        direction = typedarray.getInt(0, FROM_TOP);
        handleId = typedarray.getResourceId(1, 0);
        contentId = typedarray.getResourceId(2, 0);
        bottomOffset = typedarray.getDimensionPixelSize(3, 0);
        topOffset = typedarray.getDimensionPixelSize(4, 0);
        allowSingleTap = typedarray.getBoolean(5, true);
        animateOnClick = typedarray.getBoolean(6, true);
        typedarray.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        handle = findViewById(handleId);
        // Handle and content are looked up once here, and measure, layout and touch code use them
        // without null checks, so both ids must name views inside the inflated drawer.
        content = findViewById(contentId);
    }

    public final void addScrimListener(DrawerSlideListener listener)
    {
        scrimListeners.add(listener);
    }

    public final void addResetListener(DrawerOpenListener listener)
    {
        resetListeners.add(listener);
    }

    public final void addCloseListener(DrawerCloseListener listener)
    {
        closeListeners.add(listener);
    }

    public final boolean isOpened()
    {
        return expanded;
    }

    public final void open()
    {
        // Cancelling first stops a running slide from ending later and overriding this jump.
        cancelAnimation();
        openDrawer();
    }

    public final void close()
    {
        cancelAnimation();
        closeDrawer();
    }

    public void animateOpen()
    {
        animateTo(1.0F);
    }

    public void animateClose()
    {
        animateTo(0.0F);
    }

    private void animateTo(float target)
    {
        cancelAnimation();
        // A slide over part of the way takes that part of the full duration.
        animator = ValueAnimator.ofFloat(position, target);
        // Example: a slide from 0.25 to 1 takes 0.75 × 300 = 225 ms; from a position already at
        // the target it takes 0.
        animator.setDuration((long)(FULL_SLIDE_DURATION * Math.abs(target - position)));
        // The listener is told whether this slide opens, so that it can pass that to
        // onSlideFinished.
        SlideAnimationListener listener = new SlideAnimationListener(this, target == 1.0F);
        animator.addUpdateListener(listener);
        animator.addListener(listener);
        animator.start();
    }

    private void cancelAnimation()
    {
        if (animator != null)
        {
            ValueAnimator running = animator;
            // The field is cleared before cancel, so the end callback the cancelled animator still
            // delivers fails the identity check in onSlideFinished.
            animator = null;
            running.cancel();
        }
    }

    // Called by the slide animation when it ends without being cancelled.
    final void onSlideFinished(ValueAnimator finished, boolean opening)
    {
        // Only the animator that is still current may settle the drawer.
        if (finished == animator)
        {
            animator = null;
            if (opening)
            {
                openDrawer();
            } else
            {
                closeDrawer();
            }
        }
    }

    private void openDrawer()
    {
        // Slide listeners hear 1 before expanded is set and before the open listeners run.
        setPosition(1.0F);
        expanded = true;
        for (DrawerOpenListener listener : (List<DrawerOpenListener>)resetListeners)
        {
            listener.onOpened();
        }
    }

    /**
     * Protected, so subclasses can extend the close; it follows the same order as openDrawer, with
     * 0.
     */
    protected void closeDrawer()
    {
        setPosition(0.0F);
        expanded = false;
        for (DrawerCloseListener listener : (List<DrawerCloseListener>)closeListeners)
        {
            listener.onClosed();
        }
    }

    final void setPosition(float f)
    {
        // Clamped, so a drag past either end stops there: 1.3 becomes 1. Listeners are called
        // every time, even when nothing changed.
        position = Math.max(0.0F, Math.min(1.0F, f));
        requestLayout();
        for (DrawerSlideListener listener : (List<DrawerSlideListener>)scrimListeners)
        {
            listener.onSlide(position);
        }
    }

    private boolean isVertical()
    {
        return direction == FROM_TOP || direction == FROM_BOTTOM;
    }

    // The distance the content moves between closed and open.
    private int travel()
    {
        // Example: content 880 px long along the slide with bottomOffset 60 gives 820; 0 or less
        // makes onTouchEvent ignore drags.
        return (isVertical() ? content.getMeasuredHeight() : content.getMeasuredWidth()) - bottomOffset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The handle is measured against this view's full size; the content is sized from what is
        // left.
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        // The content spans the cross axis and, along the slide, what the handle and the free
        // space leave.
        if (isVertical())
        {
            // Example: height 1000, a handle of 80 and topOffset 40 give a content height of 880.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Math.max(0, height - handle.getMeasuredHeight() - topOffset), MeasureSpec.EXACTLY));
        } else
        {
            content.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - handle.getMeasuredWidth() - topOffset), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int width = r - l;
        int height = b - t;
        int contentWidth = content.getMeasuredWidth();
        int contentHeight = content.getMeasuredHeight();
        int handleWidth = handle.getMeasuredWidth();
        int handleHeight = handle.getMeasuredHeight();
        // The part of the content inside this view; the handle sits right after it.
        int shown = bottomOffset + (int)(position * travel());
        switch (direction)
        {
        case FROM_BOTTOM:
            // From the bottom, content and handle move up from the bottom edge as shown grows.
            content.layout(0, height - shown, contentWidth, (height - shown) + contentHeight);
            handle.layout(0, height - shown - handleHeight, handleWidth, height - shown);
            break;

        case FROM_LEFT:
            // The content's right edge is at shown, and the handle starts there.
            content.layout(shown - contentWidth, 0, shown, contentHeight);
            handle.layout(shown, 0, shown + handleWidth, handleHeight);
            break;

        case FROM_RIGHT:
            content.layout(width - shown, 0, (width - shown) + contentWidth, contentHeight);
            handle.layout(width - shown - handleWidth, 0, width - shown, handleHeight);
            break;

        default:
            // FROM_TOP and any unknown direction. With the numbers above at 0.5, the content spans
            // -410 to 470 and the handle 470 to 550. Fully open, the handle ends at 960, leaving
            // topOffset 40 free.
            content.layout(0, shown - contentHeight, contentWidth, shown);
            handle.layout(0, shown, handleWidth, shown + handleHeight);
            break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionevent)
    {
        // A press on the handle is taken from the children so that it can drag the drawer.
        return motionevent.getAction() == MotionEvent.ACTION_DOWN && onHandle(motionevent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        // Only the coordinate along the slide axis matters.
        float coordinate = isVertical() ? motionevent.getY() : motionevent.getX();
        switch (motionevent.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            if (!onHandle(motionevent))
            {
                // false refuses the gesture, so its later events do not come here.
                return false;
            }
            // A press stops any slide, so the drag begins from wherever the slide stopped.
            cancelAnimation();
            tracking = true;
            moved = false;
            touchStart = coordinate;
            positionAtTouch = position;
            return true;

        case MotionEvent.ACTION_MOVE:
            // The travel check keeps the division below from dividing by zero.
            if (tracking && travel() > 0)
            {
                // moved latches: once past the slop, it stays set for the rest of the gesture,
                // even if the finger comes back.
                moved |= Math.abs(coordinate - touchStart) > touchSlop;
                if (moved)
                {
                    // Moving towards the far edge opens the drawer.
                    float delta = (coordinate - touchStart) / travel();
                    // Example: with travel 820, a 205 px move from 0 gives 0.25; for bottom and
                    // right drawers the sign of the delta is flipped.
                    setPosition(positionAtTouch + (direction == FROM_BOTTOM || direction == FROM_RIGHT ? -delta : delta));
                }
            }
            return tracking;

        case MotionEvent.ACTION_UP:
        // A cancel ends the gesture just like a lift, including a tap toggle.
        case MotionEvent.ACTION_CANCEL:
            if (!tracking)
            {
                return false;
            }
            tracking = false;
            if (moved)
            {
                // A drag settles on the nearer side.
                if (position > 0.5F)
                {
                    animateOpen();
                } else
                {
                    animateClose();
                }
            } else
            if (allowSingleTap)
            {
                toggle();
            }
            return true;
        }
        // Any other action is claimed only while a press is being tracked.
        return tracking;
    }

    private void toggle()
    {
        // With animateOnClick false, a tap jumps without animation.
        if (animateOnClick)
        {
            if (expanded)
            {
                animateClose();
            } else
            {
                animateOpen();
            }
        } else
        if (expanded)
        {
            close();
        } else
        {
            open();
        }
    }

    private boolean onHandle(MotionEvent motionevent)
    {
        int x = (int)motionevent.getX();
        int y = (int)motionevent.getY();
        // Event coordinates are relative to this view, and so are the handle's bounds; the right
        // and bottom edges count as outside.
        return x >= handle.getLeft() && x < handle.getRight() && y >= handle.getTop() && y < handle.getBottom();
    }

}
