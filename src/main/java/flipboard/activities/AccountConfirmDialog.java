/*
 * Confirm dialog created by UpdateAccountClickListener. The request it may cancel comes through an
 * AtomicReference shared with its creator.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.DialogInterface;

import flipboard.contentdrawer.FlapRequest;
import flipboard.gui.ActionDialog;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Cancels the pending request, if any, and dismisses the dialog.
 */
final class AccountConfirmDialog extends ActionDialog {
    final UpdateAccountClickListener owner;
    /**
     * Read only when the user confirms, so a FlapRequest stored after construction is still the
     * one cancelled; it may still be empty at that point.
     */
    final AtomicReference resultRef;

    AccountConfirmDialog(UpdateAccountClickListener listener, Activity activity, int theme, AtomicReference reference) {
        super(activity, theme);
        owner = listener;
        resultRef = reference;
    }

    @Override
    public final void onConfirm() {
        if (resultRef.get() != null) {
            ((FlapRequest) resultRef.get()).cancel();
        }

        owner.activity.dismissDialogSafely((DialogInterface) this);
    }
}
