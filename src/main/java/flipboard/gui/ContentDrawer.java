/*
 * Sliding drawer that closes itself on an unhandled down touch while it is open. It keeps a queue
 * of Sections and syncs them through an AccountSyncTask whenever it closes. Both animateClose and
 * closeDrawer call flushPendingItems, which sends the queue only when the user has a uid, the
 * device is connected and the feed is not frozen; otherwise the queue is kept for the next close.
 * addPendingItem fills the queue.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import flipboard.contentdrawer.AccountSyncTask;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.User;
import flipboard.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class ContentDrawer extends MultiDirectionSlidingDrawer
{

    public static final Logger2 log = Logger2.getLogger("drawer");
    /**
     * Set by animateClose before the close animation starts, and cleared by closeDrawer.
     */
    private boolean pendingUpdate;
    /**
     * Null means nothing is queued; it is created on the first addPendingItem and reset to null
     * once a sync starts.
     */
    private List pendingItems;

    public ContentDrawer(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        boolean handled = super.onTouchEvent(motionevent);
        // A down touch the drawer ignored while open closes it and counts
        // as handled.
        if (!handled && motionevent.getAction() == MotionEvent.ACTION_DOWN && isOpened())
        {
            animateClose();
            handled = true;
        }
        return handled;
    }

    @Override
    public final void animateClose()
    {
        pendingUpdate = true;
        super.animateClose();
        flushPendingItems();
    }

    @Override
    protected final void closeDrawer()
    {
        super.closeDrawer();
        pendingUpdate = false;
        flushPendingItems();
    }

    // Syncs the sections queued while the drawer was in use, once the user is signed in and online
    private void flushPendingItems()
    {
        User user = MainApp.instance.getUser();
        if (user.hasUid() && pendingItems != null && flipboard.io.AccountState.Connectivity.isConnected() && !MainApp.instance.isFeedFrozen())
        {
            AccountSyncTask accountsynctask = MainApp.instance.getBaseInstance().newAccountSyncTask(user, true);
            // Every queued section goes into one task with a null second argument, and the task is
            // started once after the loop.
            for (Section section : (List<Section>) pendingItems)
            {
                accountsynctask.addSection(section, null);
            }
            accountsynctask.start();
            // The queue is dropped only after the task starts; when any condition above fails, it
            // stays for the next close.
            pendingItems = null;
        }
    }

    final void addPendingItem(Section section)
    {
        // Created lazily with room for four; a section added twice is queued twice.
        if (pendingItems == null)
        {
            pendingItems = new ArrayList(4);
        }
        pendingItems.add(section);
    }

}
