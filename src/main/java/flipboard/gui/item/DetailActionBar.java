/*
 * After the bar itself is inflated, it inflates its own layout into itself, keeps the header and
 * footer, and listens for clicks on both. A visibility change can fade the bar first. A footer
 * click asks the hosting detail activity to open the original; any other click finishes the
 * activity.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import flipboard.activities.DetailActivity;
import flipboard.app.R;

/**
 * The bars over an item's detail: a header to go back, a footer to open the original in the
 * browser.
 */
public final class DetailActionBar extends FrameLayout implements View.OnClickListener {
    private View header;
    private View footer;

    public DetailActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs in onFinishInflate, so the bar must come from a layout. The lookups below rely
        // on the IDs in detail_action_bar.
        inflate(getContext(), R.layout.detail_action_bar, this);
        header = findViewById(R.id.detail_header);
        footer = findViewById(R.id.detail_footer);
        header.setOnClickListener(this);
        footer.setOnClickListener(this);
    }

    public final void setHeaderVisible(boolean visible, boolean animate) {
        setBarVisible(header, visible, animate);
    }

    public final void setFooterVisible(boolean visible, boolean animate) {
        setBarVisible(footer, visible, animate);
    }

    private void setBarVisible(View bar, boolean visible, boolean animate) {
        if (animate) {
            // The fade starts before the visibility change. A hidden bar becomes GONE, so it takes
            // no space in the layout.
            bar.startAnimation(AnimationUtils.loadAnimation(getContext(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        bar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void onClick(View view) {
        // Only the header and footer are registered, so the else branch is the header. The footer
        // branch requires the context to be a DetailActivity.
        if (view == footer) {
            ((DetailActivity) getContext()).openOriginal();
        } else {
            ((Activity) getContext()).finish();
        }
    }
}
