package flipboard.activities;

import flipboard.gui.ActionDialog;
import flipboard.contentdrawer.MainApp;

/**
 * Applies the chosen language and then starts a feed sync. The sync's result closes the dialog and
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
        this.owner.activity.app.setContentGuideLanguage(this.item.info.language, this.item.info.locale);
        myApplication.getDrawerState().registerListener(new DialogResultHandler(this));
    }
}
