/*
 * Opens the config's support URL in DetailActivity when the Learn more button of the first-run
 * error alert is pressed. The activity is reached through the error task's load listener.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;

import flipboard.data.Text;

final class FirstRunErrorClickListener    implements android.content.DialogInterface.OnClickListener
{

    FirstRunErrorClickListener(FirstRunErrorTask firstrunerrortask, Text url)
    {
        parent = firstrunerrortask;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // getDetailUrl on the manager produces the detail_open_url extra, and use_wide_viewport is
        // false.
        parent.listener.activity.startActivity((new Intent(parent.listener.activity, DetailActivity.class)).putExtra("detail_open_url", parent.listener.activity.manager.getDetailUrl(url)).putExtra("use_wide_viewport", false));
    }

    final Text url;
    final FirstRunErrorTask parent;
}
