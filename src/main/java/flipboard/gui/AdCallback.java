/*
 * Wraps a PopupWindow whose content is inflated from a layout and shown as a drop-down under an
 * anchor view. Callers set the colors and size, may fill in getContentView, and then call show. It
 * is focusable, so it takes input while open.
 */
package flipboard.gui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup under an anchor view, filled from a layout. A tap outside closes it.
 */
public class AdCallback {
    private final View anchor;
    private final View contentView;
    private final PopupWindow popup;

    public AdCallback(View anchor, int layoutId) {
        this.anchor = anchor;
        this.contentView = View.inflate(anchor.getContext(), layoutId, null);
        this.popup = new PopupWindow(this.contentView);
        this.popup.setFocusable(true);
        this.popup.setOutsideTouchable(true);
    }

    public final void setColors(int background, int border) {
        // The background is a solid fill with a 2-pixel border in the given border color.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(background);
        drawable.setStroke(2, border);
        this.popup.setBackgroundDrawable(drawable);
    }

    /**
     * Must be called before show; a PopupWindow built from only a view starts with zero width and
     * height.
     */
    public final void setSize(int width, int height) {
        this.popup.setWidth(width);
        this.popup.setHeight(height);
    }

    public final View getContentView() {
        return this.contentView;
    }

    public final void show() {
        this.popup.showAsDropDown(this.anchor);
    }

    public final void dismiss() {
        this.popup.dismiss();
    }
}
