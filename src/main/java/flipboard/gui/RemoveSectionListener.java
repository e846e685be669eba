/*
 * Keeps a single status TextView as the page after the section's item pages and sets its text for
 * each state. The view is created and added in the constructor. Its text then changes only through
 * the four show methods, which the section view calls as its state changes.
 */
package flipboard.gui;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import flipboard.app.R;

/**
 * The view after the last page. It tells that pages are loading, that there are none, or that
 * more follow; once the section is marked finished, it says so.
 */
final class RemoveSectionListener {
    final SectionView sectionView;
    final TextView statusView;

    RemoveSectionListener(SectionView sectionView) {
        this.sectionView = sectionView;
        this.statusView = new TextView(sectionView.getContext());
        this.statusView.setGravity(Gravity.CENTER);
        this.statusView.setBackgroundColor(Color.WHITE);
        this.statusView.setTextColor(Color.DKGRAY);
        // Added at index `pageViews.size()`, which is the slot right after the pages that exist at
        // construction time.
        sectionView.addPage(sectionView.pageViews.size(), this.statusView);
    }

    final void showPages() {
        // Which of the two texts shows is read from `sectionView.finished` at the time of the
        // call.
        this.statusView.setText(this.sectionView.finished ? R.string.section_finished : R.string.section_more_items);
    }

    final void showEmpty() {
        this.statusView.setText(R.string.section_no_items);
    }

    final void showLoading() {
        this.statusView.setText(R.string.section_loading);
    }

    final void onFinished() {
        this.statusView.setText(R.string.section_finished);
    }
}
