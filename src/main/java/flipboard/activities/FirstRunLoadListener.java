/*
 * Watches the sections loaded during first run and decides what happens once all of them have
 * finished. The first exception reported is kept, and each section that stops loading is
 * unsubscribed and counted. When the count reaches total, the loading dialog is dismissed and the
 * outcome is chosen: an alert feed item gets its own alert, and a SilentException shows nothing.
 * Loaded items lead on to TOCActivity; otherwise the generic error alert is offered.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.model.FeedItem;
import flipboard.service.FeedItemException;
import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.SectionEvent;
import flipboard.service.SilentException;
import flipboard.util.EventListener;

final class FirstRunLoadListener    implements EventListener
{

    private FirstRunLoadListener(FirstRunActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only gives other classes in the package a way
     * to reach the private one.
     */
    FirstRunLoadListener(FirstRunActivity activity, byte marker) 
    {
    	this(activity);
    }

    @Override
    public final void onEvent(Object sender, Object event, Object arg)
    {
        Section tocsection = (Section)sender;
        SectionEvent sectionevent = (SectionEvent)event;
        switch (sectionevent)
        {
        case EXCEPTION: 
            if (error == null)
            {
                error = (Exception)arg;
            }
            break;

        case IN_PROGRESS: 
            if (!((Boolean)arg).booleanValue())
            {
                tocsection.removeObserver(this);
                done = 1 + done;
                // needsRefresh turns true once any finished section has items and then stays true.
                // For example, with three sections where only the second has items, the listener
                // still moves on to TOCActivity when no exception was kept.
                needsRefresh = needsRefresh | tocsection.hasItems();
                // all sections have finished loading
                if (done == total && !finished)
                {
                    finished = true;
                    activity.dismissDialog();
                    // A FeedItemException always ends the decision here. Without an item of type
                    // alert that has text, nothing more happens, even when sections loaded items.
                    if (error instanceof FeedItemException)
                    {
                        FeedItem feeditem = ((FeedItemException)error).item;
                        if (feeditem == null || feeditem.type == null || !feeditem.type.equals("alert") || feeditem.text == null)
                        {
                            break;
                        }
                        activity.manager.runOnMainThread(new AlertLinkDialogTask(this, feeditem));
                        break;
                    }
                    if (!(error instanceof SilentException))
                    {
                        if (needsRefresh)
                        {
                            activity.manager.completeFirstRun();
                            Intent intent = (new Intent(activity, TOCActivity.class));
                            activity.startActivity(intent);
                            activity.finish();
                            break;
                        }
                        activity.manager.runOnMainThread(new FirstRunErrorTask(this));
                    }
                }
            }
            break;

        default:
            break;
        }
    }

    final FirstRunActivity activity;
    Exception error;
    int done;
    int total;
    boolean finished;
    boolean needsRefresh;
}
