package flipboard.activities;

import flipboard.gui.ActionDialog;
import flipboard.contentdrawer.MainApp;

/**
 * Starts a feed sync and then applies the chosen language. The sync's result closes the dialog and
 * the activity.
 */
final class ApplyLanguageTask implements Runnable {
    final ContentGuideAdapter owner;
    final ActionDialog dialog;
    final LanguageItem item;

    ApplyLanguageTask(ContentGuideAdapter owner, ActionDialog dialog, LanguageItem item) {
        this.owner = owner;
        this.dialog = dialog;
        this.item = item;
    }

    public final void run() {
        MainApp myApplication = MainApp.instance;
        // The sync starts before the language is applied.
        myApplication.getFeedSync().syncWithCallback(new DialogResultHandler(this));
        this.owner.activity.app.toLanguageTag(this.item.info.language, this.item.info.locale);
    }
}
