/*
 * Stack navigation on a ViewFlipper: going back removes every page above the one shown, so pages
 * are never revisited forward. goBack and goBackToRoot slide the page in; reset jumps without
 * animation. reloadServices and getActivePage look inside the ContentDrawerView pages.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * The drawer's stack of pages. Child 0 is the root page; a page that is left going back is
 * dropped.
 */
public class ContentDrawerViewFlipper extends ViewFlipper
{

    /**
     * Length in milliseconds of the slide-in when going back.
     */
    private static final int BACK_DURATION = 350;

    public ContentDrawerViewFlipper(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public final boolean isAtRoot()
    {
        return getDisplayedChild() == 0;
    }

    /**
     * Shows the page below the current one, sliding in from the left, and drops the current one.
     */
    public final void goBack()
    {
        if (!isAtRoot())
        {
            goBackTo(getDisplayedChild() - 1);
        }
    }

    public final void goBackToRoot()
    {
        if (!isAtRoot())
        {
            goBackTo(0);
        }
    }

    private void goBackTo(int i)
    {
        // The page comes in from one full parent width to the left.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
        animation.setDuration(BACK_DURATION);
        setInAnimation(animation);
        // With no out animation, the leaving page disappears at once under the incoming one.
        setOutAnimation(null);
        setDisplayedChild(i);
        // With five children, going back to 1 removes 3 views starting at index 2, leaving
        // children 0 and 1.
        removeViews(i + 1, getChildCount() - i - 1);
    }

    /**
     * Back to the root page at once, with every other page dropped.
     */
    public final void reset()
    {
        // With only the root page there is nothing to drop.
        if (getChildCount() > 1)
        {
            setDisplayedChild(0);
            removeViews(1, getChildCount() - 1);
        }
    }

    /**
     * The pages above the root show their entries again, with the services as they are now.
     */
    public final void reloadServices()
    {
        // Starts at 1, so the root page is not refreshed; pages without an adapter are skipped.
        for (int i = 1; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child instanceof ContentDrawerView && ((ContentDrawerView)child).getAdapter() != null)
            {
                ((ContentDrawerView)child).getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * The list of the page on show, or null when there is no page or it has no list.
     */
    public final EditableListView getActivePage()
    {
        View current = getCurrentView();
        return current instanceof ContentDrawerView ? ((ContentDrawerView)current).listView : null;
    }
}
