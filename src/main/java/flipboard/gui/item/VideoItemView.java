package flipboard.gui.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import flipboard.activities.VideoActivity;
import flipboard.model.FeedItem;

/**
 * A video: its poster and title. A tap plays it.
 */
public final class VideoItemView extends ItemView {

    public VideoItemView(Context context, FeedItem item) {
        super(context, item);
    }

    @Override
    final void bind() {
        addImage(this.feedItem, 1);
        addText(this.feedItem.title, 16);
    }

    @Override
    public final void onClick(View view) {
        // An item without a video has nothing to wrap, so the tap goes to the inherited handling
        // instead of starting VideoActivity.
        if (this.feedItem.videoUrl == null) {
            super.onClick(view);
            return;
        }
        getContext().startActivity(new Intent(getContext(), VideoActivity.class).putExtra("uri", videoUri(this.feedItem.videoUrl.toString())));
    }

    /**
     * The address wrapped for VideoActivity: the host names the kind, "h264" for an mp4 file the
     * app plays itself, "web" for anything else.
     */
    static Uri videoUri(String url) {
        // Only the path is tested, lowercased, so an address whose path is /clips/a.MP4 gives h264
        // even with a query after it, while a path ending in .mp4.html gives web.
        String type = Uri.parse(url).getPath() != null && Uri.parse(url).getPath().toLowerCase().endsWith(".mp4") ? "h264" : "web";
        // The whole original address is percent-encoded, so its own ?, & and = stay inside the url
        // parameter and VideoActivity can read it back in one piece.
        return Uri.parse("video://" + type + "?url=" + Uri.encode(url));
    }
}
