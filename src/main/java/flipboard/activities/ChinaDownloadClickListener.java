/*
 * Opens the download URL from the China compatibility warning with an ACTION_VIEW intent when its
 * button is pressed. The Text is turned into a string and parsed as a Uri, and the system picks
 * the app that handles it.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import flipboard.data.Text;

final class ChinaDownloadClickListener
    implements android.content.DialogInterface.OnClickListener
{

    ChinaDownloadClickListener(FlipboardCompatChecker flipboardcompatchecker, Text url)
    {
        parent = flipboardcompatchecker;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        parent.activity.startActivity((new Intent("android.intent.action.VIEW", Uri.parse(url.toString()))));
    }

    final FlipboardCompatChecker parent;
    final Text url;
}
