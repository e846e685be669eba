/*
 * Alert dialog whose title and message come from one reference bundle. `setReference` fills both,
 * and `setActivity` records the owner activity.
 */
package flipboard.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Shows the item a post refers to: its title, then its author and link.
 */
public class ReferenceDialog extends AlertDialog {

    public ReferenceDialog(Context context) {
        super(context);
    }

    /**
     * reference holds the "flipboard.extra.reference.*" keys of FeedActivity's reference bundle.
     */
    public final void setReference(Bundle reference) {
        setTitle(reference.getString("flipboard.extra.reference.title"));
        // Author and link are optional. A newline follows the author only, so an author with a
        // link gives "author\nlink", and a link alone gives just the link.
        StringBuilder message = new StringBuilder();
        if (reference.getString("flipboard.extra.reference.author") != null) {
            message.append(reference.getString("flipboard.extra.reference.author")).append('\n');
        }
        // When neither key is present, the message is set to an empty text.
        if (reference.getString("flipboard.extra.reference.link") != null) {
            message.append(reference.getString("flipboard.extra.reference.link"));
        }
        setMessage(message);
    }

    public final void setActivity(Activity activity) {
        // `setOwnerActivity` ties the dialog to the activity that shows it.
        setOwnerActivity(activity);
    }
}
