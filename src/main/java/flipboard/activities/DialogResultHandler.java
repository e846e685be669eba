/*
 * Listens for drawer sync events after ApplyLanguageTask switches the language. On the first event
 * of any kind, it dismisses the busy dialog and closes the content guide activity.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.contentdrawer.SyncEvent;
import flipboard.util.EventListener;

final class DialogResultHandler implements EventListener {
    final ApplyLanguageTask owner;

    DialogResultHandler(ApplyLanguageTask applyLanguageTask) {
        this.owner = applyLanguageTask;
    }

    @Override
    public final void onEvent(Object object, Object event, Object data) {
        // The event must be a SyncEvent or the cast throws; TOPLEVEL_INVALIDATED and every other
        // value take the same steps.
        switch ((SyncEvent) event) {
            case TOPLEVEL_INVALIDATED:
                this.owner.owner.activity.dismissBusyDialog((DialogInterface) this.owner.dialog);
                this.owner.owner.activity.finish();
                return;
            default:
                this.owner.owner.activity.dismissBusyDialog((DialogInterface) this.owner.dialog);
                this.owner.owner.activity.finish();
                return;
        }
    }
}
