/*
 * Alert dialog builder used for the drawer's choice lists; it adds nothing to the platform
 * builder.
 */
package flipboard.gui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The builder for the app's alerts.
 */
public class AlertBuilder extends AlertDialog.Builder {

    public AlertBuilder(Context context) {
        super(context);
    }
}
