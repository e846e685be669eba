/*
 * Opens a URL from a first-run alert in DetailActivity when the dialog button is pressed, reaching
 * the activity through the dialog task's load listener.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;

import flipboard.data.Text;

final class AlertLinkClickListener    implements android.content.DialogInterface.OnClickListener
{

    AlertLinkClickListener(AlertLinkDialogTask alertlinkdialogtask, Text url)
    {
        parent = alertlinkdialogtask;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The manager's getDetailUrl turns the Text into the detail_open_url extra, and
        // use_wide_viewport is set to false.
        parent.parent.activity.startActivity((new Intent(parent.parent.activity, DetailActivity.class)).putExtra("detail_open_url", parent.parent.activity.manager.getDetailUrl(url)).putExtra("use_wide_viewport", false));
    }

    final AlertLinkDialogTask parent;
    final Text url;
}
