/*
 * Records the outcome of a sign-in on whichever thread answers, then replays it on the main thread
 * through run. Exactly one of response or message is set before run is posted. run checks response
 * first, so a success is finished by MainApp.completeLogin and a refusal goes to the
 * SyncCallback's onError.
 */
package flipboard.contentdrawer;

import flipboard.model.SectionsResponse;

/**
 * Answer of a sign-in or sign-up request: on the main thread, an accepted sign-in is taken in by
 * MainApp.completeLogin, which then tells the callback; a refused one gives the callback the
 * server's message.
 */
public final class SignInCallback extends ErrorCallback implements Runnable {
    final MainApp manager;
    final String service;
    final SyncCallback callback;
    SectionsResponse response;
    String message;

    public SignInCallback(MainApp manager, String service, SyncCallback callback) {
        this.manager = manager;
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        response = (SectionsResponse) result;
        manager.runOnMainThread(this);
    }

    @Override
    public final void onErrorCode(int code, String errorMessage) {
        message = errorMessage;
        manager.runOnMainThread(this);
    }

    @Override
    public final void run() {
        // A null response means only onErrorCode ran, so message holds the reason.
        if (response != null) {
            manager.completeLogin(service, response, callback);
        } else {
            callback.onError(message);
        }
    }
}
