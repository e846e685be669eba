/*
 * Supplies the rows of the avatar option list from two parallel lists. Each row shows a label and
 * one image, either a drawable resource id (Integer) or a string loaded by a DownloadImageView.
 * The count comes from labels, so images must be at least as long.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.DownloadImageView;

import java.util.List;

final class AvatarAdapter extends BaseAdapter {
    final ChooseAvatarActivity activity;
    final List labels;
    final List images;

    AvatarAdapter(ChooseAvatarActivity chooseAvatarActivity, List labelList, List imageList) {
        activity = chooseAvatarActivity;
        labels = labelList;
        images = imageList;
    }

    @Override
    public final int getCount() {
        return labels.size();
    }

    @Override
    public final Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is not reused.
        View layout = (LinearLayout) View.inflate(activity, R.layout.avatar_option_item, null);
        // An Integer shows the local icon and hides the remote one.
        if (images.get(position) instanceof Integer) {
            ImageView local = (ImageView) layout.findViewById(R.id.avatar_icon);
            local.setVisibility(View.VISIBLE);
            local.setImageResource(((Integer) images.get(position)).intValue());
            layout.findViewById(R.id.avatar_remote_icon).setVisibility(View.GONE);
        } else if (images.get(position) instanceof String) {
            DownloadImageView remote = (DownloadImageView) layout.findViewById(R.id.avatar_remote_icon);
            remote.setVisibility(View.VISIBLE);
            remote.setImage((String) images.get(position));
            layout.findViewById(R.id.avatar_icon).setVisibility(View.GONE);
        }
        ((TextView) layout.findViewById(R.id.avatar_label)).setText((CharSequence) labels.get(position));
        return layout;
    }
}
