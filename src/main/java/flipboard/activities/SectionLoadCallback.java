/*
 * Looks up the section that a shared link names and then either shows it or closes the screen. The
 * API callbacks may run off the main thread, so they only store a section or a failure message and
 * post this object to the main thread. run then closes the progress dialog and acts on what was
 * stored. savedInstanceState is kept from the screen's creation until the lookup ends.
 */
package flipboard.activities;

import android.os.Bundle;

import flipboard.b.ApiResponse;
import flipboard.contentdrawer.ApiCallback;
import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.User;
import flipboard.gui.Toaster;

import java.util.Map;

/**
 * The section a shared link named was found: it is shown. Not found, the screen closes.
 */
final class SectionLoadCallback implements ApiCallback, Runnable {
    final SectionActivity activity;
    final User user;
    final Bundle savedInstanceState;
    final SectionProgressDialog progressDialog;
    Section section;
    String failure;

    SectionLoadCallback(SectionActivity sectionActivity, User user, Bundle savedInstanceState, SectionProgressDialog progressDialog) {
        activity = sectionActivity;
        this.user = user;
        this.savedInstanceState = savedInstanceState;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        // The answer's "result" entry is a map with the keys remoteId, title, service and image.
        Map result = (Map) response.get("result");
        // String.valueOf turns a missing remoteId or title into the text "null", while a missing
        // service or image stays null.
        section = new Section(String.valueOf(result.get("remoteId")), String.valueOf(result.get("title")), (String) result.get("service"), (String) result.get("image"));
        activity.flipboardManager.runOnMainThread(this);
    }

    @Override
    public final void onFailure(String message) {
        failure = message;
        activity.flipboardManager.runOnMainThread(this);
    }

    /**
     * On both paths the progress dialog closes first.
     */
    @Override
    public final void run() {
        activity.dismissDialogSafely(progressDialog);
        // section stays null only when onFailure ran, because onSuccess always builds one.
        if (section == null) {
            Toaster.showWarning(activity, failure);
            // With no section there is nothing to show, so the screen closes after the warning.
            activity.finish();
            return;
        }
        // The section is stored on the screen and with the user before setupSectionView builds the
        // view.
        activity.currentSection = section;
        user.addPendingSection(section);
        activity.setupSectionView(savedInstanceState);
    }
}
