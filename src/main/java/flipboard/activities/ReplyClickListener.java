/*
 * Click listener that fills an empty reply box with the mentions from
 * SocialCardActivity.getReplyMentions.
 */
package flipboard.activities;

import android.view.View;
import android.widget.EditText;

/**
 * A tap on the empty reply box starts the reply with the mentions of the author and the linked
 * users.
 */
final class ReplyClickListener implements View.OnClickListener {
    final SocialCardActivity activity;
    final EditText composer;

    ReplyClickListener(SocialCardActivity activity, EditText composer) {
        this.activity = activity;
        this.composer = composer;
    }

    @Override
    public final void onClick(View view) {
        // Mentions are inserted only into an empty box, so text the user has typed is never
        // replaced.
        if (this.composer.length() == 0) {
            this.composer.setText(this.activity.getReplyMentions());
            // The cursor goes to the end, so typing continues after the inserted mentions.
            this.composer.setSelection(this.composer.length());
        }
    }
}
