/*
 * Indeterminate progress dialog with one negative button, whose actions go to methods a subclass
 * can override. The button calls onConfirm, whose default cancel fires the cancel listener and so
 * reaches onCancelled as well. The back key goes straight to onCancelled.
 */
package flipboard.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import flipboard.app.R;

/**
 * A busy dialog: a spinner with a message and one button. The button calls onConfirm, going back
 * calls onCancelled. Both cancel the dialog unless a subclass overrides them.
 */
public class ActionDialog extends ProgressDialog {

    public ActionDialog(Context context, int messageId) {
        this(context, context.getString(messageId));
    }

    public ActionDialog(Context context, String message) {
        super(context);
        setIndeterminate(true);
        setMessage(message);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCancelled();
            }
        });
        // The button is labelled with the cancel string but calls onConfirm; an override that
        // doesn't call cancel keeps the dialog open.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onConfirm();
            }
        });
    }

    public void onConfirm() {
        cancel();
    }

    public void onCancelled() {
    }
}
