/*
 * Builds a vertical item view whose constructor calls bind, where subclasses add views through
 * addText and addImage, and then refresh to set its opacity. update clears the children and
 * repeats both steps. It then uses the section from setSection to hide an item that section
 * filters out. A click opens the item through the feed activity, passing that section along.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.activities.FeedActivity;
import flipboard.contentdrawer.Section;
import flipboard.gui.DownloadImageView;
import flipboard.model.FeedItem;

/**
 * One item on a section page. A tap opens the item, a long press brings up its menu. A read item
 * is drawn faded.
 */
public abstract class ItemView extends LinearLayout implements View.OnClickListener {
    public final FeedItem feedItem;
    Section section;

    ItemView(Context context, FeedItem item) {
        super(context);
        this.feedItem = item;
        setOrientation(VERTICAL);
        setPadding(16, 8, 16, 8);
        setOnClickListener(this);
        ((Activity) context).registerForContextMenu(this);
        // bind runs from this constructor, before a subclass's own fields are set. So bind may
        // rely only on feedItem, which is assigned above.
        bind();
        refresh();
    }

    /**
     * Adds the item's views.
     */
    abstract void bind();

    public final FeedItem getFeedItem() {
        return this.feedItem;
    }

    public final void setSection(Section section) {
        this.section = section;
    }

    public boolean isFullPage() {
        return false;
    }

    public final void refresh() {
        setAlpha(this.feedItem.isRead ? 0.5f : 1f);
    }

    /**
     * Shows the item again after a change; an item its section now filters out is hidden.
     */
    public final void update() {
        removeAllViews();
        bind();
        refresh();
        // INVISIBLE rather than GONE, so the page keeps the item's space. With no section set, the
        // item is always shown.
        setVisibility(this.section != null && this.section.isFiltered(this.feedItem) ? INVISIBLE : VISIBLE);
    }

    public void onClick(View view) {
        ((FeedActivity) getContext()).openItem(this.feedItem, this.section);
    }

    final TextView addText(Object text, float size) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.BLACK);
        view.setTextSize(size);
        // A null text still adds an empty TextView.
        if (text != null) {
            view.setText(text.toString());
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * The image is fetched once its page is shown, from the address kept in the view's tag.
     */
    final DownloadImageView addImage(FeedItem item, float weight) {
        DownloadImageView view = new DownloadImageView(getContext());
        view.setTag(imageUrl(item));
        // A zero height with a weight splits the space left after the text views among the images,
        // in proportion to their weights.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, weight));
        return view;
    }

    static String imageUrl(FeedItem item) {
        // The first non-null field wins, in the order imageUrl, large, medium, small, then poster.
        // Null is returned only if all five are null.
        Object image = item.imageUrl != null ? item.imageUrl : item.largeImage != null ? item.largeImage
                : item.mediumImage != null ? item.mediumImage : item.smallImage != null ? item.smallImage : item.posterImage;
        return image != null ? image.toString() : null;
    }
}
