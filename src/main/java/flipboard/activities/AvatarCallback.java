/*
 * Handles an API result for the avatar screen. On success it stores the response's "result" string
 * in avatarUrls[0]. Success and failure both dismiss dialog 20002.
 */
package flipboard.activities;

import flipboard.contentdrawer.ApiCallback;
import flipboard.b.ApiResponse;

final class AvatarCallback implements ApiCallback {
    final ChooseAvatarActivity activity;

    AvatarCallback(ChooseAvatarActivity chooseAvatarActivity) {
        activity = chooseAvatarActivity;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        activity.avatarUrls[0] = response.getString("result");
        activity.dismissDialog(20002);
    }

    @Override
    public final void onFailure(String message) {
        activity.dismissDialog(20002);
    }
}
