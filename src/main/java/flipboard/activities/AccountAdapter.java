/*
 * Lists AccountRow objects for ChooseAccountActivity and binds each to a choose_account_row view.
 * A row with an entry is a share target whose checkbox reflects the activity's chosen targets. A
 * row without one is an account header whose checkbox reflects the activity's selected account and
 * whose message sums up the chosen targets. getView reads the activity's state directly, so a
 * redraw after that state changes updates the checkboxes and messages. AccountCheckListener is
 * detached while a row is bound and attached again at the end.
 */
package flipboard.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import flipboard.app.R;
import flipboard.data.Text;
import flipboard.gui.DownloadImageView;
import flipboard.gui.ThemedTextView;
import flipboard.util.ByteFormatter;
import flipboard.util.StringFormat;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class AccountAdapter extends ArrayAdapter {
    final ChooseAccountActivity activity;
    private AccountRow selected;

    @Override
    public final boolean isEnabled(int position) {
        // A row is enabled only when its position is in range and its AccountRow is not the same
        // object as selected. Out-of-range positions are disabled, and so is every position on an
        // empty list.
        if (position < getCount() && getCount() != 0) {
            return ((AccountRow) getItem(position)) != this.selected;
        } else {
            return false;
        }
    }

    AccountAdapter(ChooseAccountActivity chooseAccountActivity, Context context, List accounts) {
        // Resource and text-view ids are 0 because getView inflates and fills its own layout
        // instead of using the ArrayAdapter default binding.
        super(context, 0, 0, accounts);
        this.activity = chooseAccountActivity;
    }

    public final int getViewTypeCount() {
        // Every row uses the same layout, so any recycled convertView can be rebound without
        // checking its type.
        return 1;
    }

    public final int getItemViewType(int pos) {
        return 0;
    }

    public final View getView(final int position, View convertView, ViewGroup parent) {
        if (position < getCount() && getCount() != 0) {
            View row;
            Context context = getContext();
            final AccountRow item = (AccountRow) getItem(position);
            if (convertView == null) {
                row = View.inflate(context, R.layout.choose_account_row, null);
            } else {
                row = convertView;
            }
            DownloadImageView avatarImageView = (DownloadImageView) row.findViewById(R.id.avatar);
            ViewGroup.LayoutParams layoutParams = avatarImageView.getLayoutParams();
            // Rows without an entry, and entries not marked large, get the normal avatar
            // dimensions; only large entries get the large ones. The size is set on every bind
            // because a recycled view may still carry the other size.
            if (item.entry == null || !item.entry.isLarge) {
                layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.avatar_width);
                layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.avatar_height);
            } else {
                layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.large_avatar_width);
                layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.large_avatar_height);
            }
            ThemedTextView nameView = (ThemedTextView) row.findViewById(R.id.title);
            ThemedTextView subtitleView = (ThemedTextView) row.findViewById(R.id.subtitle);
            ThemedTextView detailView = (ThemedTextView) row.findViewById(R.id.detail);
            ThemedTextView messageView = (ThemedTextView) row.findViewById(R.id.message);
            DownloadImageView badgeImageView = (DownloadImageView) row.findViewById(R.id.badge);
            CompoundButton checkBoxView = (CompoundButton) row.findViewById(R.id.checkbox);
            // Clearing the listener first stops the setChecked calls below from firing the
            // listener a recycled view still holds for its previous row.
            checkBoxView.setOnCheckedChangeListener(null);
            if (item.entry != null) {
                avatarImageView.setImage(Text.asString(item.entry.image));
                nameView.setText(item.entry.getTitle());
                subtitleView.setText(item.entry.getSubtitle());
                detailView.setText(item.entry.getDetail());
                // The badge shows only when the entry has one and a badge URL. The image itself
                // is the one at that URL.
                if (!item.entry.hasBadge() || item.entry.getBadgeUrl() == null) {
                    badgeImageView.setVisibility(View.GONE);
                } else {
                    badgeImageView.setImage(item.entry.getBadgeUrl());
                    badgeImageView.setVisibility(View.VISIBLE);
                }
                // A share target is checked when its remoteId is among the activity's selected
                // share targets; default services get the alternate checkbox drawable.
                checkBoxView.setChecked(ChooseAccountActivity.isShareTargetSelected(this.activity, Text.asString(item.entry.remoteId)));
                checkBoxView.setButtonDrawable(item.service.isDefault ? R.drawable.checkbox_alternate : R.drawable.checkbox);
                checkBoxView.setFocusable(true);
                messageView.setText(null);
            } else {
                avatarImageView.setImage(item.header.image);
                nameView.setText(item.header.label != null ? item.header.label : item.header.name);
                subtitleView.setText(null);
                detailView.setText(item.service.getName());
                badgeImageView.setVisibility(View.GONE);
                // Show the chosen share target, or how many were chosen.
                if (this.activity.selectedAccount == item.header && ChooseAccountActivity.hasShareTargets(this.activity)) {
                    // Example: with one chosen target the message is that map entry's value; with
                    // 3 targets and a summary of "lists", StringFormat gives "3 lists".
                    if (this.activity.selectedShareTargets.size() == 1) {
                        Iterator it = this.activity.selectedShareTargets.entrySet().iterator();
                        if (it.hasNext()) {
                            messageView.setText((CharSequence) ((Map.Entry) it.next()).getValue());
                        }
                    } else {
                        messageView.setText(StringFormat.format("%d %s", Integer.valueOf(this.activity.selectedShareTargets.size()), item.service.summary));
                    }
                } else {
                    messageView.setText(null);
                }
                checkBoxView.setChecked(this.activity.selectedAccount == item.header);
                checkBoxView.setButtonDrawable(R.drawable.checkbox);
                // Headers of locked services cannot take focus, while share-target rows always
                // can.
                checkBoxView.setFocusable(!item.service.locked);
            }
            // Each optional text view is hidden with GONE when ByteFormatter.isEmpty reports its
            // text empty, so blank lines take no space. This also resets any visibility left over
            // from a recycled row.
            if (!ByteFormatter.isEmpty(detailView.getText())) {
                detailView.setVisibility(View.VISIBLE);
            } else {
                detailView.setVisibility(View.GONE);
            }
            if (!ByteFormatter.isEmpty(messageView.getText())) {
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
            if (!ByteFormatter.isEmpty(subtitleView.getText())) {
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
            checkBoxView.setOnCheckedChangeListener(new AccountCheckListener(this, item));
            return row;
        }
        // An out-of-range position returns convertView unchanged, which can be null.
        return convertView;
    }
}
