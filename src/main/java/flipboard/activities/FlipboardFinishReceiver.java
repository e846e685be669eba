/*
 * Broadcast receiver that finishes its activity on any intent it receives, without looking at the
 * intent or the context.
 */
package flipboard.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FlipboardFinishReceiver extends BroadcastReceiver
{

    FlipboardFinishReceiver(FlipboardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        activity.finish();
    }

    final FlipboardActivity activity;
}
