/*
 * Relays events to its activity: a Boolean true event calls onConnected, and false does nothing.
 */
package flipboard.activities;

import flipboard.util.EventListener;

final class ActivityEventListener    implements EventListener
{

    ActivityEventListener(FlipboardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onEvent(Object sender, Object event, Object arg)
    {
        // The event must be a Boolean; null or another type throws.
        if (((Boolean)event).booleanValue())
        {
            activity.onConnected();
        }
    }

    final FlipboardActivity activity;
}
