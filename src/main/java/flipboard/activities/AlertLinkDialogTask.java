/*
 * Builds and shows the error alert for a first-run feed item of type alert. The item's text is the
 * message, Retry reruns first run, and a More info button opens a link when one is known.
 */
package flipboard.activities;

import android.app.AlertDialog;

import flipboard.app.R;
import flipboard.gui.AlertBuilder;
import flipboard.data.Text;
import flipboard.model.FeedItem;

final class AlertLinkDialogTask
    implements Runnable
{

    AlertLinkDialogTask(FirstRunLoadListener firstrunloadlistener, FeedItem feeditem)
    {
        parent = firstrunloadlistener;
        alert = feeditem;
    }

    @Override
    public final void run()
    {
        AlertDialog.Builder builder = (new AlertBuilder(parent.activity)).setTitle(R.string.error_title).setMessage(alert.text.toString()).setPositiveButton(R.string.retry, new FirstRunRetryTask(parent));
        Text url;
        // The item's own link comes first and the config's support URL is the fallback; with
        // neither, the neutral button is left out.
        if (alert.link != null)
        {
            url = alert.link;
        } else
        {
            url = parent.activity.manager.getConfig().supportUrl;
        }
        if (url != null)
        {
            builder.setNeutralButton(R.string.more_info, new AlertLinkClickListener(this, url));
        }
        parent.activity.showAlert(builder);
    }

    final FeedItem alert;
    final FirstRunLoadListener parent;
}
