/*
 * A ViewGroup that stacks a section header over its item views. `addIfFits` only answers whether
 * another item may go on this page; `addItem` then adds it. `onMeasure` splits the height below
 * the header evenly among the items, and `onLayout` stacks them top to bottom. Callbacks given to
 * `runWhenReady` before the first layout are kept and run at the end of `onLayout`.
 */
package flipboard.gui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.item.ItemView;
import flipboard.util.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a section: the section header on top and up to three items below it, one above the
 * other. An item that fills a page stands alone.
 */
final class SectionPageView extends ViewGroup {
    /**
     * `addIfFits` stops at this count, whatever the items' sizes.
     */
    static final int MAX_ITEMS = 3;
    final SectionView$Header header;
    final SectionView sectionView;
    /**
     * Once true, `addIfFits` refuses every item.
     */
    boolean complete;
    int itemCount;
    /**
     * Callbacks waiting for the first layout, run in the order they were added.
     */
    private final List pending = new ArrayList();

    SectionPageView(SectionView sectionView) {
        super(sectionView.getContext());
        this.sectionView = sectionView;
        // The header is always child 0. The other methods tell items from it by identity and count
        // the items as `getChildCount() - 1`.
        this.header = (SectionView$Header) View.inflate(getContext(), R.layout.section_header, null);
        this.header.sectionView = sectionView;
        addView(this.header);
        this.header.bindSection(sectionView.section, Color.BLACK, Color.LTGRAY, false, false, false);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Tells whether one more item fits; the item is added by the caller.
     */
    final boolean addIfFits(ItemView itemView) {
        // A full-page item refuses company in both directions: it may not join a page that has
        // items, and nothing may join it.
        return !this.complete && this.itemCount < MAX_ITEMS && !itemView.isFullPage() && !hasFullPageItem();
    }

    private boolean hasFullPageItem() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // Every child other than the header is cast to `ItemView`, so only item views may be
            // added beside it.
            if (child != this.header && ((ItemView) child).isFullPage()) {
                return true;
            }
        }
        return false;
    }

    final void addItem(ItemView itemView) {
        addView(itemView);
    }

    /**
     * Adds this page's item views to items, making the list when it is null.
     */
    final List collectItems(List items) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != this.header) {
                // The list is made only when an item is found. A page with no items returns the
                // null it was given, and a list that was passed in gets the items appended after
                // what it already holds.
                if (items == null) {
                    items = new ArrayList();
                }
                items.add(child);
            }
        }
        return items;
    }

    /**
     * The callback gets this page once it has been laid out.
     */
    final void runWhenReady(Callback callback) {
        // A width above zero is taken as proof of a layout. Otherwise the callback waits in
        // `pending` until `onLayout`.
        if (getWidth() > 0) {
            callback.apply(this);
        } else {
            this.pending.add(callback);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        this.header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        // Counts the items by leaving out the header. With none, only the header is measured.
        int items = getChildCount() - 1;
        if (items > 0) {
            // Each item gets an equal share of the space below the header. Example: height 900
            // with a 150 header and 3 items gives 250 each; integer division drops any remainder.
            int itemHeight = (height - this.header.getMeasuredHeight()) / items;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != this.header) {
                    // Clamped at zero, so a header taller than the page gives items a height of 0
                    // instead of a negative spec.
                    child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Math.max(0, itemHeight), MeasureSpec.EXACTLY));
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = this.header.getMeasuredHeight();
        // Coordinates are relative to this view, so the width is `r - l` and the header starts at
        // 0,0.
        this.header.layout(0, 0, r - l, top);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != this.header) {
                child.layout(0, top, r - l, top + child.getMeasuredHeight());
                top += child.getMeasuredHeight();
            }
        }
        // Each callback is removed before it is applied, so it runs once. Callbacks queued during
        // the loop run in the same pass.
        while (this.pending.size() > 0) {
            ((Callback) this.pending.remove(0)).apply(this);
        }
    }
}
