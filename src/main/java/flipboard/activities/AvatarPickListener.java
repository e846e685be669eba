/*
 * Handles a choice in the avatar source dialog. Option 0 opens the camera with request code 1.
 * Option 1 opens a content picker for images with request code 2. Any later option takes the image
 * of the user's account on a service from sources and shows it at once.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;

import flipboard.app.R;
import flipboard.contentdrawer.Account;
import flipboard.gui.DownloadImageView;
import flipboard.model.ServiceInfo;

import java.util.List;

final class AvatarPickListener implements DialogInterface.OnClickListener {
    final ChooseAvatarActivity activity;
    final List sources;
    final int offset;

    AvatarPickListener(ChooseAvatarActivity chooseAvatarActivity, List sourceList, int startOffset) {
        activity = chooseAvatarActivity;
        sources = sourceList;
        offset = startOffset;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 1);
        } else if (which == 1) {
            Intent intent = new Intent();
            // The picker intent asks for any image MIME type and uses GET_CONTENT, so the result
            // returns through onActivityResult.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            activity.startActivityForResult(intent, 2);
        } else {
            // offset maps a dialog position to a sources index. Example: offset 2 and which 3 give
            // sources index 1, whose id selects the account.
            Account account = activity.mainApp.getUser().getAccount(((ServiceInfo) sources.get(which - offset)).id.toString());
            activity.avatarUrls[0] = account.image;
            ((DownloadImageView) activity.findViewById(R.id.avatar_image)).setImage(activity.avatarUrls[0]);
        }
    }
}
