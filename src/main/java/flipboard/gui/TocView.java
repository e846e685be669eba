/*
 * Lays the user's cover stories and visible sections out as tiles on flippable pages, using
 * BaseView for page order and turning. buildPages runs from the constructor, again on attach and
 * again on section or sync events. It gathers the existing SectionTile views by section, hands
 * that map to each page's addTiles, then takes out any tile left over. While attached the view
 * observes the user, and events are moved onto the UI thread with post before they touch loading
 * or the pages. Editing switches every tile's mode and fades each page's overlay in or out with
 * one shared ValueAnimator.
 */
package flipboard.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.SyncStatus;
import flipboard.contentdrawer.User;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.gl.BaseView;
import flipboard.util.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen: the user's sections as tiles on pages, flipped like a section's pages. The
 * cover page holds the cover stories and the first few sections, each further page up to six.
 * Pulling back on the first page refreshes. A long press on a tile starts editing, where a tap
 * removes a section and a tap beside the tiles ends it. The pages follow the user's sections as
 * they change.
 */
public class TocView extends BaseView implements TOCPageListener, EventListener {
    /**
     * Sections on the cover page besides the cover stories tile; each later page takes PAGE_TILES.
     */
    static final int COVER_PAGE_TILES = 3;
    static final int PAGE_TILES = 6;
    /** How long the edit overlay takes to show or hide, in ms. */
    static final int OVERLAY_DURATION = 300;

    final List<TOCPage> pages = new ArrayList<TOCPage>();
    private final User user;
    private boolean loading;
    boolean editing;
    private ValueAnimator overlayAnimator;

    public TocView(Context context) {
        super(context);
        user = MainApp.instance.getUser();
        buildPages();
    }

    /**
     * Lays the user's sections out on the pages again, keeping the tiles of the sections still
     * there and adding or dropping pages as needed.
     */
    final void buildPages() {
        Section cover = user.getCoverStories();
        List<Section> sections = user.getVisibleSections();
        // One cover page plus enough full pages for the rest, rounding up. Example: 10 sections
        // give 1 + (7 + 5) / 6 = 3 pages; 3 or fewer give 1, and 0 sections still give the cover
        // page.
        int pageCount = 1 + (Math.max(0, sections.size() - COVER_PAGE_TILES) + PAGE_TILES - 1) / PAGE_TILES;

        // Maps each section to its existing tile view, gathered from every page before any page is
        // dropped, so a tile can be handed to whichever page now holds its section.
        Map tiles = new HashMap();
        for (TOCPage page : pages) {
            for (int i = 0; i < page.tilesContainer.getChildCount(); i++) {
                View child = page.tilesContainer.getChildAt(i);
                if (child instanceof SectionTile) {
                    tiles.put(((SectionTile) child).section, child);
                }
            }
        }
        while (pages.size() > pageCount) {
            // The page is taken from the list first, so pages.size() is then its index for
            // removePage; going from 4 pages to 3 removes index 3.
            pages.remove(pages.size() - 1);
            removePage(pages.size());
        }
        while (pages.size() < pageCount) {
            int layout = pages.isEmpty() ? R.layout.toc_cover_page : R.layout.toc_page;
            // The first page inflates the cover layout and the rest the plain page layout.
            TOCPage page = (TOCPage) View.inflate(getContext(), layout, null);
            page.setTileListener(this);
            page.setPageIndex(pages.size());
            // A page added during editing shows the overlay like the others.
            page.setOverlayVisible(editing);
            pages.add(page);
            addPage(pages.size() - 1, page);
        }

        for (int i = 0; i < pageCount; i++) {
            List<Section> pageSections = new ArrayList<Section>();
            // Example with 10 sections: page 0 takes 0 to 3, page 1 takes 3 to 9 and page 2 takes
            // 9 to 10, with the end exclusive.
            int from = i == 0 ? 0 : COVER_PAGE_TILES + (i - 1) * PAGE_TILES;
            int to = Math.min(sections.size(), i == 0 ? COVER_PAGE_TILES : from + PAGE_TILES);
            if (i == 0) {
                pageSections.add(cover);
            }
            // The cover stories go first on page 0; Math.min keeps subList's start from passing
            // its end.
            pageSections.addAll(sections.subList(Math.min(from, to), to));
            TOCPage page = pages.get(i);
            page.addTiles(pageSections, tiles);
            // Each page gets the total section count and the item count of its own sections, the
            // cover included.
            page.setCounts(sections.size(), countItems(pageSections));
        }
        // what is left belongs to sections that are gone
        for (Object tile : tiles.values()) {
            View view = (View) tile;
            // Tiles not attached to any page need no removal.
            if (view.getParent() != null) {
                ((TOCPage$TilesContainer) view.getParent()).removeView(view);
            }
        }
        // New pages' refresh buttons take the current loading state.
        showLoading();
    }

    /**
     * Sums item counts, treating a section with no items as 0.
     */
    private static int countItems(List<Section> sections) {
        int count = 0;
        for (Section section : sections) {
            if (section.hasItems()) {
                count += section.getItems().size();
            }
        }
        return count;
    }

    public final void setCurrentPage(int page) {
        flipTo(page);
    }

    public final int getCurrentPage() {
        return getPosition();
    }

    /**
     * The action bar of the page showing.
     */
    public final FLActionBar getActionBar() {
        // Looks the bar up in the page at the current position, so the result changes as pages
        // turn.
        return (FLActionBar) pages.get(getPosition()).findViewById(R.id.action_bar);
    }

    /**
     * Called from any thread: the end of a sync is told on the request's thread.
     */
    public final void setLoading(final boolean loading) {
        // The field is written only inside the posted runnable, on the UI thread, just before the
        // buttons are updated.
        post(new Runnable() {
            @Override
            public void run() {
                TocView.this.loading = loading;
                showLoading();
            }
        });
    }

    /**
     * While loading, the pages' refresh buttons say so and take no taps.
     */
    private void showLoading() {
        for (TOCPage page : pages) {
            Button refresh = (Button) page.findViewById(R.id.refresh_button);
            refresh.setEnabled(!loading);
            refresh.setText(loading ? R.string.loading_message : R.string.refresh_button_label);
        }
    }

    /**
     * Pulling back on the first page does what the page's refresh button does.
     */
    @Override
    protected final void onPullToRefresh() {
        // Clicks the refresh button of the page showing; BaseView calls this only when dragging
        // back from index 0.
        pages.get(getPosition()).findViewById(R.id.refresh_button).performClick();
    }

    @Override
    protected final boolean allowsScrollBack() {
        // With no scroll back, a pull back past the first page makes BaseView call
        // onPullToRefresh.
        return false;
    }

    @Override
    public final boolean isEditing() {
        return editing;
    }

    /**
     * Editing and an open overlay are the same state.
     */
    public final boolean isOverlayOpen() {
        return editing;
    }

    public final void closeOverlay() {
        endEditing();
    }

    @Override
    public final void beginEditing() {
        // The overlays are made visible before the fade so it shows from its first frame;
        // animateOverlay(100) runs from 0 to 100.
        editing = true;
        setTileModes(TileMode.editing);
        for (TOCPage page : pages) {
            page.setOverlayVisible(true);
        }
        animateOverlay(100);
    }

    @Override
    public final void endEditing() {
        // Overlays stay visible while animateOverlay(0) fades from 100 to 0; its end listener
        // hides them.
        editing = false;
        setTileModes(TileMode.normal);
        animateOverlay(0);
    }

    private void setTileModes(TileMode mode) {
        // Only SectionTile children change mode; other children of a tile container are left as
        // they are.
        for (TOCPage page : pages) {
            for (int i = 0; i < page.tilesContainer.getChildCount(); i++) {
                View child = page.tilesContainer.getChildAt(i);
                if (child instanceof SectionTile) {
                    ((SectionTile) child).setMode(mode, true);
                }
            }
        }
    }

    /**
     * Fades the overlays to the given progress; at 0 they are taken away.
     */
    private void animateOverlay(final int progress) {
        // Cancelling runs the old animator's end listener; because that listener checks editing, a
        // fade-out cut short by beginEditing does not hide the overlays just shown.
        if (overlayAnimator != null) {
            overlayAnimator.cancel();
        }
        // Always starts from the opposite end, not from where a cancelled fade stopped: progress
        // 100 runs 0 to 100 and progress 0 runs 100 to 0.
        overlayAnimator = ValueAnimator.ofInt(100 - progress, progress);
        overlayAnimator.setDuration(OVERLAY_DURATION);
        overlayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (TOCPage page : pages) {
                    // Every page gets the same value on each frame.
                    page.setOverlayProgress((Integer) animation.getAnimatedValue());
                }
            }
        });
        overlayAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked again at the end because editing may have begun during the fade.
                if (progress == 0 && !editing) {
                    for (TOCPage page : pages) {
                        page.setOverlayVisible(false);
                    }
                }
            }
        });
        overlayAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view observes the user only while attached; the observer is removed again in
        // onDetachedFromWindow.
        user.addObserver(this);
        // the sections may have changed before it was attached
        buildPages();
    }

    @Override
    protected void onDetachedFromWindow() {
        user.removeObserver(this);
        super.onDetachedFromWindow();
    }

    /**
     * The user's events arrive on any thread.
     */
    @Override
    public final void onEvent(Object sender, final Object event, Object arg) {
        // Runs on the UI thread. setLoading posts once more, so the refresh buttons change on a
        // later pass than buildPages.
        post(new Runnable() {
            @Override
            public void run() {
                if (event == SyncStatus.SYNC_STARTED) {
                    setLoading(true);
                } else if (event == SyncStatus.SYNC_SUCCEEDED || event == SyncStatus.SYNC_FAILED) {
                    setLoading(false);
                }
                // A successful sync both ends loading and lays the pages out again.
                if (event == SyncStatus.SECTIONS_CHANGED || event == SyncStatus.SYNC_SUCCEEDED) {
                    buildPages();
                }
            }
        });
    }
}
