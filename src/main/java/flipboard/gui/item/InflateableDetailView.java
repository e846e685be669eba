/*
 * Base for detail views: a subclass supplies a layout ID and calls inflate. That adds the layout
 * as children and then runs initViews, so the inflated views can be looked up there.
 */
package flipboard.gui.item;

import android.content.Context;
import android.widget.FrameLayout;

import flipboard.model.FeedItem;

/**
 * An item's detail built from a layout of its own.
 */
public abstract class InflateableDetailView extends FrameLayout {
    public final FeedItem item;

    protected InflateableDetailView(Context context, FeedItem item) {
        super(context);
        this.item = item;
    }

    protected final void inflate() {
        inflate(getContext(), getLayoutId(), this);
        initViews();
    }

    protected abstract int getLayoutId();

    /**
     * Empty by default, for subclasses that need no view lookup.
     */
    protected void initViews() {
    }
}
