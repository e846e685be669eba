/*
 * Opens the config's support URL in DetailActivity when the Learn more button of the first-run
 * unavailable alert is pressed.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;

import flipboard.data.Text;

final class FirstRunDetailClickListener
    implements android.content.DialogInterface.OnClickListener
{

    FirstRunDetailClickListener(FirstRunDialogTask firstrundialogtask, Text url)
    {
        parent = firstrundialogtask;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The URL goes through the manager's getDetailUrl before it is passed as detail_open_url,
        // with use_wide_viewport set to false.
        parent.activity.startActivity((new Intent(parent.activity, flipboard.activities.DetailActivity.class)).putExtra("detail_open_url", parent.activity.manager.getDetailUrl(url)).putExtra("use_wide_viewport", false));
    }

    final FirstRunDialogTask parent;
    final Text url;
}
