package flipboard.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.SyncStatus;
import flipboard.contentdrawer.User;
import flipboard.util.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen: the user's sections as tiles on pages, one page shown at a time. The cover page
 * holds the cover stories and the first few sections, each further page up to six. A fling up
 * flips to the next page, down to the one before; down on the first page refreshes. A long press
 * on a tile starts editing, where a tap removes a section and a tap beside the tiles ends it.
 * The pages follow the user's sections as they change.
 */
public class TocView extends FrameLayout implements TOCPageListener, EventListener {
    static final int COVER_PAGE_TILES = 3;
    static final int PAGE_TILES = 6;
    /** How long the edit overlay takes to show or hide, in ms. */
    static final int OVERLAY_DURATION = 300;

    final List<TOCPage> pages = new ArrayList<TOCPage>();
    private final User user;
    private final GestureDetector gestures;
    private final ProgressBar loadingView;
    private final int touchSlop;
    private float downY;
    int currentPage;
    boolean editing;
    private ValueAnimator overlayAnimator;

    public TocView(Context context) {
        super(context);
        user = MainApp.instance.getUser();
        gestures = new GestureDetector(context, new TocGestureListener(this));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingView = new ProgressBar(context);
        loadingView.setIndeterminate(true);
        loadingView.setVisibility(GONE);
        buildPages();
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * Lays the user's sections out on the pages again, keeping the tiles of the sections still
     * there and adding or dropping pages as needed.
     */
    final void buildPages() {
        Section cover = user.getCoverStories();
        List<Section> sections = user.getVisibleSections();
        int pageCount = 1 + (Math.max(0, sections.size() - COVER_PAGE_TILES) + PAGE_TILES - 1) / PAGE_TILES;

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
            removeView(pages.remove(pages.size() - 1));
        }
        while (pages.size() < pageCount) {
            int layout = pages.isEmpty() ? R.layout.toc_cover_page : R.layout.toc_page;
            TOCPage page = (TOCPage) View.inflate(getContext(), layout, null);
            page.setTileListener(this);
            page.setPageIndex(pages.size());
            page.setOverlayVisible(editing);
            pages.add(page);
            addView(page, pages.size() - 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        for (int i = 0; i < pageCount; i++) {
            List<Section> pageSections = new ArrayList<Section>();
            int from = i == 0 ? 0 : COVER_PAGE_TILES + (i - 1) * PAGE_TILES;
            int to = Math.min(sections.size(), i == 0 ? COVER_PAGE_TILES : from + PAGE_TILES);
            if (i == 0) {
                pageSections.add(cover);
            }
            pageSections.addAll(sections.subList(Math.min(from, to), to));
            TOCPage page = pages.get(i);
            page.addTiles(pageSections, tiles);
            page.setCounts(sections.size(), countItems(pageSections));
        }
        // what is left belongs to sections that are gone
        for (Object tile : tiles.values()) {
            View view = (View) tile;
            if (view.getParent() != null) {
                ((TOCPage$TilesContainer) view.getParent()).removeView(view);
            }
        }
        setCurrentPage(currentPage);
    }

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
        currentPage = Math.max(0, Math.min(page, pages.size() - 1));
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == currentPage ? VISIBLE : GONE);
        }
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    /**
     * Called from any thread: the end of a sync is told on the request's thread.
     */
    public final void setLoading(final boolean loading) {
        post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(loading ? VISIBLE : GONE);
            }
        });
    }

    /**
     * A fling down on the first page does what the page's refresh button does.
     */
    final void pullToRefresh() {
        setLoading(true);
        pages.get(currentPage).findViewById(R.id.refresh_button).performClick();
    }

    @Override
    public final boolean isEditing() {
        return editing;
    }

    public final boolean isOverlayOpen() {
        return editing;
    }

    public final void closeOverlay() {
        endEditing();
    }

    @Override
    public final void beginEditing() {
        editing = true;
        setTileModes(TileMode.editing);
        for (TOCPage page : pages) {
            page.setOverlayVisible(true);
        }
        animateOverlay(100);
    }

    @Override
    public final void endEditing() {
        editing = false;
        setTileModes(TileMode.normal);
        animateOverlay(0);
    }

    private void setTileModes(TileMode mode) {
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
        if (overlayAnimator != null) {
            overlayAnimator.cancel();
        }
        overlayAnimator = ValueAnimator.ofInt(100 - progress, progress);
        overlayAnimator.setDuration(OVERLAY_DURATION);
        overlayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (TOCPage page : pages) {
                    page.setOverlayProgress((Integer) animation.getAnimatedValue());
                }
            }
        });
        overlayAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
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
        user.addObserver(this);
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
        post(new Runnable() {
            @Override
            public void run() {
                if (event == SyncStatus.SYNC_STARTED) {
                    setLoading(true);
                } else if (event == SyncStatus.SYNC_SUCCEEDED || event == SyncStatus.SYNC_FAILED) {
                    setLoading(false);
                }
                if (event == SyncStatus.SECTIONS_CHANGED || event == SyncStatus.SYNC_SUCCEEDED) {
                    buildPages();
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            gestures.onTouchEvent(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return Math.abs(event.getY() - downY) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return true;
    }
}
