/*
 * A FrameLayout tile for one section: the title sits at the bottom and a remove badge sits at the
 * top right, hidden until the tile is in editing mode. The tile is its own click and long-click
 * listener. A click opens the section or removes it, depending on `mode`. A long press asks the
 * parent's `TOCPageListener` to begin editing, and `setMode` then switches the badge.
 */
package flipboard.gui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;

/**
 * A section on a TOC page: its title over the tile colour. A tap opens the section; in editing
 * mode a tap removes it. A long press starts editing.
 */
public class SectionTile extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    public final Section section;
    protected final TextView titleView;
    protected final TextView removeBadge;
    /**
     * Changed only through `setMode`; `onClick` reads it to choose between opening and removing.
     */
    TileMode mode = TileMode.normal;

    public SectionTile(Context context, TileStyle style, Section section) {
        super(context);
        this.section = section;
        setBackgroundColor(style.backgroundColor);
        setPadding(style.padding, style.padding, style.padding, style.padding);

        titleView = new TextView(context);
        titleView.setText(section.getTitleFor(context));
        titleView.setTextColor(style.textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.titleTextSize);
        titleView.setTypeface(style.typeface);
        // Bottom gravity with `MATCH_PARENT` width keeps the title along the tile's lower edge;
        // sizes are in pixels because of `COMPLEX_UNIT_PX`.
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        removeBadge = new TextView(context);
        removeBadge.setText(R.string.remove_section_badge);
        removeBadge.setTextColor(style.textColor);
        removeBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.titleTextSize);
        // Hidden at first, matching the starting mode `normal`.
        removeBadge.setVisibility(GONE);
        addView(removeBadge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * Animated or not, the tile shows its new mode at once; the overlay fades in and out.
     */
    public final void setMode(TileMode mode, boolean animated) {
        this.mode = mode;
        // `GONE` rather than `INVISIBLE`, so the hidden badge takes no space in the layout.
        removeBadge.setVisibility(mode == TileMode.editing ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // While `isSessionActive()` returns true, a tap does nothing in either mode.
        if (MainApp.instance.isSessionActive()) {
            return;
        }
        if (mode == TileMode.editing) {
            // In editing mode the tap removes the section at once; no other step asks first.
            MainApp.instance.getUser().removeSection(section);
        } else {
            getContext().startActivity(section.createIntent(getContext()));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The parent must be a `TOCPage$TilesContainer`, or the cast fails.
        TOCPageListener listener = ((TOCPage$TilesContainer) getParent()).listener;
        if (listener.isEditing()) {
            // Returning false leaves the long press unhandled, so Android treats the release as a
            // click; in editing mode that tap removes the section.
            return false;
        }
        listener.beginEditing();
        return true;
    }
}
