package flipboard.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import flipboard.util.Logger;

/**
 * Finishes its activity on every broadcast it receives, whatever the intent holds.
 */
final class FlipboardFinishReceiver extends BroadcastReceiver
{

    FlipboardFinishReceiver(FlipboardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Logger logger = FlipboardActivity.log;
        Object[] args = new Object[] {
            activity
        };
        activity.finish();
    }

    final FlipboardActivity activity;
}
