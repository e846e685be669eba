package flipboard.activities;

import flipboard.contentdrawer.ApiCallback;
import flipboard.b.ApiResponse;
import flipboard.util.Logger2;

final class AvatarCallback implements ApiCallback {
    final ChooseAvatarActivity activity;

    AvatarCallback(ChooseAvatarActivity chooseAvatarActivity) {
        activity = chooseAvatarActivity;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        final Logger2 log = ((ChooseAvatarActivity) activity).log;
        Object[] objArr = new Object[1];
        objArr[0] = response.getString("result");
        // Only the first slot of avatarUrls is set. That slot is what the avatar image later
        // displays.
        activity.avatarUrls[0] = response.getString("result");
        activity.dismissDialog(20002);
    }

    @Override
    public final void onFailure(String message) {
        final Logger2 log = ((ChooseAvatarActivity) activity).log;
        Object[] objArr = new Object[1];
        objArr[0] = message;
        // On failure the dialog is still dismissed and the previous URL stays.
        activity.dismissDialog(20002);
    }
}
