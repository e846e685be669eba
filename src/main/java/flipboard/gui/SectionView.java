/*
 * Shows a section's feed items as a series of flippable pages. The constructor builds the item
 * list with the TOC item first, then createPages turns items into item views and packs them into
 * SectionPageView pages. loadedItemKeys records placed item ids so each item is placed once, and
 * new pages are handed to a callback on the main thread. While the view is attached, section
 * events arrive through onEvent; an END_UPDATE rebuilds the item list and either appends pages or
 * inserts them at the front. Flips, swipes and settling drive prefetching of nearby items,
 * building more pages near the end, and automatic advance when markReadAfterFlip or autoFlip is
 * on.
 */
package flipboard.gui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FeedActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.SectionEvent;
import flipboard.contentdrawer.User;
import flipboard.gui.gl.BaseView;
import flipboard.gui.gl.FlipDirection;
import flipboard.gui.item.AlbumItemView;
import flipboard.gui.item.ImageItemView;
import flipboard.gui.item.ItemView;
import flipboard.gui.item.PostItemView;
import flipboard.gui.item.StatusItemView;
import flipboard.gui.item.VideoItemView;
import flipboard.io.AccountState;
import flipboard.io.BitmapCache;
import flipboard.b.ApiResponse;
import flipboard.data.Text;
import flipboard.model.FeedItem;
import flipboard.settings.Googlereader;
import flipboard.util.AndroidUtil;
import flipboard.util.Callback;
import flipboard.util.EventListener;
import flipboard.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class SectionView extends BaseView implements EventListener {
    public static final Logger2 LOG = Logger2.create("section");
    public final Section section;
    final User store;
    final MainApp flipboard;
    final Context context;
    /**
     * SectionPageView pages in flip order; createPages inserts new ones at the front when
     * inserting and appends them otherwise.
     */
    final List pageViews;
    /**
     * True while createPages is building, so a second build that arrives meanwhile is dropped
     * rather than run alongside.
     */
    final AtomicBoolean creatingPages;
    /**
     * Ids of items already given a page or counted as handled. createPages skips these, and when
     * inserting, the first one it meets marks where the fresh items end.
     */
    final Set loadedItemKeys;
    /**
     * Taken from the refreshWasShort flag of the last END_UPDATE response that had items.
     */
    boolean wasShortRefresh;
    ActionDialog dialog;
    boolean markReadAfterFlip;
    /**
     * When false, onPageSelected does nothing; it is set for sections that normalize cover stories
     * and for Google Reader sections.
     */
    boolean autoFlip;
    /**
     * Starts as section.isSaved() and is set by markFinished; each page header reads it to decide
     * whether to show its cc button.
     */
    boolean finished;
    RemoveSectionListener pageListener;
    /**
     * The list createPages draws from; it is rebuilt by buildItemList on each END_UPDATE that has
     * items.
     */
    private List sectionItems;
    /**
     * When true, createPages leaves out items already marked read.
     */
    private boolean showOnlyUnread;

    /**
     * Runs after pages are added. It first checks for auto-advance, then builds more pages when
     * pages were inserted or more were loaded. After an insert with markReadAfterFlip on,
     * onPageSelected is called for the position one less than the current one.
     */
    static void onPagesAdded(SectionView view, boolean inserted, boolean loadMore) {
        view.autoAdvanceIfLast();
        if (inserted || loadMore) {
            view.loadMoreIfNeeded();
        }
        if (inserted && view.markReadAfterFlip) {
            int position = view.getPosition();
            if (inserted) {
                position--;
            } else {
                position++;
            }
            view.onPageSelected(position);
        }
    }

    /**
     * Shows the pages only when at least one exists and the device is online; in every other case
     * it shows the empty state.
     */
    static void updateLoadingState(SectionView view) {
        if (view.pageViews.size() != 0 && AccountState.Connectivity.isOnline()) {
            view.pageListener.showPages();
        } else {
            view.pageListener.showEmpty();
        }
    }

    /**
     * Drops the reference to the pull-to-refresh dialog; the return value is always null.
     */
    static ActionDialog clearDialog(SectionView view) {
        view.dialog = null;
        return null;
    }

    public SectionView(Context context, Section section, int startAtItemType) {
        super(context);
        this.flipboard = MainApp.instance;
        this.store = this.flipboard.getUser();
        this.context = context;
        this.pageViews = new ArrayList(10);
        this.section = section;
        this.creatingPages = new AtomicBoolean();
        // buildItemList reads flipboard and section, so both must be assigned before this line.
        this.sectionItems = this.buildItemList();
        // A section that is both visible and removed starts with no items.
        if (section.isVisible() && (section.isRemoved())) {
            this.sectionItems.clear();
        }
        // With no items, ask the section to refresh; the outcome comes back later as section
        // events handled in onEvent.
        if (this.sectionItems.size() == 0) {
            section.refresh();
        }
        this.loadedItemKeys = new HashSet();
        boolean googleReader = section.isGoogleReader();
        // Unread-only mode needs a Google Reader section with an unread id and the
        // show_only_unread setting equal to TRUE; a null setting counts as off.
        this.showOnlyUnread = googleReader && section.getUnreadRemoteId() != null && Boolean.TRUE.equals(Googlereader.show_only_unread);
        this.autoFlip = section.normalizeCoverStories() || googleReader;
        this.markReadAfterFlip = section.normalizeCoverStories() || Boolean.TRUE.equals(Googlereader.mark_read_after_flip);
        this.finished = section.isSaved();
        // pageListener must exist before createPages or the show calls below, which use it.
        this.pageListener = new RemoveSectionListener(this);
        if (this.sectionItems.size() > 0) {
            // Passes an Integer cap of startAtItemType + 5 pages; starting at 2, for example,
            // allows up to 7 new pages. createPages adds pages to pageViews on this thread, so the
            // size check below already sees them.
            this.createPages(Integer.valueOf(startAtItemType + 5), false, new InitialPagesCallback(this));
            if (this.pageViews.size() > startAtItemType) {
                AndroidUtil.forEachChildOfType(((SectionPageView) this.pageViews.get(startAtItemType)), DownloadImageView.class, new CopyTitleListener(this));
            }
        } else {
            // With no items, show a loading state if the section is still loading, and the empty
            // state otherwise.
            if (section.isLoading()) {
                this.pageListener.showLoading();
            } else {
                this.pageListener.showEmpty();
            }
        }
    }

    /**
     * Adds the feed item of each item view on the current page, last child first, skipping the
     * header. It adds nothing when the position is past the built pages.
     */
    public final void collectVisibleItems(List paramList) {
        if (getPosition() < this.pageViews.size()) {
            SectionPageView pageView = (SectionPageView) this.pageViews.get(getPosition());
            for (int i = pageView.getChildCount() - 1; i >= 0; i--) {
                View child = pageView.getChildAt(i);
                if (child != pageView.header) {
                    paramList.add(((ItemView) child).feedItem);
                }
            }
        }
    }

    /**
     * Returns true if the item is found on a page not marked complete, or if a build toward its id
     * was started. Returns false when its id is already loaded elsewhere or there is no item list.
     * A started build can still be dropped by createPages if another build is running.
     */
    public final boolean openItem(String paramString) {
        boolean opened = true;
        Text id = Text.valueOf(paramString);
        if (!this.containsItem(id)) {
            if (!this.loadedItemKeys.contains(id) && this.sectionItems != null) {
                this.createPages(id, false, new OverflowChoiceListener(this, id));
            } else {
                opened = false;
            }
        }
        return opened;
    }

    /**
     * Searches the pages from last to first, skipping any with complete set, for an item view with
     * this id. On a hit it posts a task 400 ms later with that page's index and view, and returns
     * true.
     */
    final boolean containsItem(Text itemId) {
        if (this.pageViews != null) {
            for (int pageIndex = this.pageViews.size() - 1; pageIndex >= 0; pageIndex--) {
                SectionPageView pageView = (SectionPageView) this.pageViews.get(pageIndex);
                if (!pageView.complete) {
                    boolean found = false;
                    for (int i = pageView.getChildCount() - 1; i >= 0; i--) {
                        View child = pageView.getChildAt(i);
                        if (child == pageView.header) {
                            continue;
                        }
                        if (((ItemView) child).feedItem.id.equals(itemId)) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        this.flipboard.postToMainDelayed(400L, new ShareTitleListener(this, pageIndex, pageView));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The info toast shows on every call, but the rest runs only the first time.
     */
    public final void markFinished() {
        Toaster.showInfo(((FlipboardActivity) this.getContext()), this.getResources().getString(R.string.o));
        if (!(this.finished)) {
            this.finished = true;
            // finished is already true here, so each page header's updateActionButton disables the
            // cc item and removes its button.
            for (int i = this.pageViews.size() - 1; i >= 0; i--) {
                ((SectionPageView) this.pageViews.get(i)).header.updateActionButton();
            }

            this.pageListener.onFinished();
            this.store.addSection(this.section, true);
        }
    }

    public final void logPages() {
        Logger2 log = Logger2.main;
        Object[] sectionArgs = {this.section.getTitle(), this.sectionItems.size()};
        FeedItem tocItem = this.flipboard.findTocItem(this.section);
        int i = 0;
        // Walks a freshly built list from the section, which may differ from sectionItems, whose
        // size is taken above; each title is cut to at most 128 characters.
        for (FeedItem item : (List<FeedItem>) this.buildItemList()) {
            String title = String.valueOf(item.altTitle == null ? item.title : item.altTitle);
            if (title != null) {
                title = title.substring(0, Math.min(title.length(), 128));
            }
            Logger2 itemLog = Logger2.main;
            // The "*" marker flags the TOC item.
            Object[] itemArgs = {i, item == tocItem ? "*" : "", item.type, title, SectionTitles.titleFor(this.getContext(), item.getOriginal()), item.id};
            i++;
        }
    }

    public final void logViews() {
        // currentIndex must lie within views, or this get throws.
        View currentView = (View) this.views.get(this.currentIndex);
        Logger2 log = Logger2.main;
        Object[] totalArgs = {this.views.size() - 1, this.currentIndex};
        int count = this.views.size();
        for (int i = 0; i < count; i++) {
            View view = (View) this.views.get(i);
            if (view instanceof SectionPageView) {
                Logger2 pageLog = Logger2.main;
                Object[] pageArgs = new Object[4];
                pageArgs[0] = view == currentView ? "*" : "";
                pageArgs[1] = i;
                pageArgs[2] = view.getVisibility() == View.VISIBLE ? "visible" : "";
                int childCount;
                if (view instanceof ViewGroup) {
                    childCount = ((ViewGroup) view).getChildCount();
                } else {
                    childCount = 0;
                }
                // One child is taken off the count. Since pages keep their header among their
                // children, what is left is the number of other children.
                childCount--;
                pageArgs[3] = childCount;
                SectionPageView pageView = (SectionPageView) view;
                for (int child = 0; child < pageView.getChildCount(); child++) {
                    View childView = pageView.getChildAt(child);
                    if (childView instanceof ItemView) {
                        FeedItem item = ((ItemView) childView).getFeedItem();
                        String title = String.valueOf(item.altTitle == null ? item.title : item.altTitle);
                        if (title != null) {
                            title = title.substring(0, Math.min(title.length(), 32));
                        }
                        Logger2 itemLog = Logger2.main;
                        Object[] itemArgs = {item.type, title, item.getTitle()};
                    }
                }
            } else {
                Logger2 viewLog = Logger2.main;
                Object[] viewArgs = {view == currentView ? "*" : "", view.getClass().getName(), i,
                        view.getVisibility() == View.VISIBLE ? "visible" : ""};
            }
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view listens only while attached; onDetachedFromWindow removes the listener.
        this.section.addListener(this);
        // An update that ended while the view was away is taken up now: its end came just before
        // it stopped loading.
        if (this.section.getLastEvent() == SectionEvent.IN_PROGRESS && Boolean.FALSE.equals(this.section.getLastData())) {
            onEvent(this.section, SectionEvent.END_UPDATE, new ApiResponse());
        }
        // The last recorded event is then replayed, so the view catches up on what it missed while
        // detached.
        if (this.section.getLastEvent() != null) {
            onEvent(this.section, this.section.getLastEvent(), this.section.getLastData());
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.section.removeListener(this);
    }

    /**
     * Puts the section's TOC item first, if there is one, followed by the section's items in
     * order. Any item with the TOC item's id is left out, so the TOC item appears only once.
     */
    private List buildItemList() {
        ArrayList items = new ArrayList();
        FeedItem tocItem = this.flipboard.findTocItem(this.section);
        Text tocId;
        if (tocItem != null) {
            items.add(tocItem);
            tocId = tocItem.id;
        } else {
            tocId = null;
        }
        for (FeedItem item : (List<FeedItem>) this.section.ensureItems()) {
            if (tocId != null && item.id.equals(tocId)) {
                continue;
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Target is a Text id to build toward, an Integer page cap, or something else for the
     * default of 5. Calls that arrive while a build is running are dropped, and their callback is
     * never called.
     */
    private void createPages(Object target, boolean insert, Callback callback) {
        if (this.creatingPages.compareAndSet(false, true)) {
            Text targetId;
            if (target instanceof Text) {
                targetId = (Text) target;
            } else {
                targetId = null;
            }
            int maxPages;
            if (target instanceof Integer) {
                maxPages = (Integer) target;
            } else {
                maxPages = 5;
            }
            List newPages = new ArrayList();
            List items = this.sectionItems;
            // Recorded before any page is added, so the callback can tell whether this was the
            // first build; firstIndex likewise holds the position at the start.
            boolean firstPage = this.pageViews.size() == 0;
            int firstIndex = this.currentIndex;
            AtomicInteger addedItemCount = new AtomicInteger();
            Set addedKeys = new HashSet();
            // Builds after the first are expected off the UI thread; running one on the main
            // thread only logs a warning.
            if (this.flipboard.isOnMainThread() && !firstPage) {
                Logger2.main.warning("createSomePages normally is not run on the UIthread", new Object[0]);
            }
            // Inserting has no page cap. Building toward an id caps at 100 pages until that id is
            // reached, and an Integer of 0 or less falls back to 5.
            if (insert) {
                maxPages = Integer.MAX_VALUE;
            } else if (targetId != null) {
                maxPages = 100;
            } else if (maxPages <= 0) {
                maxPages = 5;
            }
            int insertIndex;
            // Inserted pages go in at the front; otherwise they are appended after the existing
            // pages.
            if (insert) {
                insertIndex = 0;
            } else {
                insertIndex = this.pageViews.size();
            }
            int skipped = 0;
            AtomicBoolean reachedLoaded = new AtomicBoolean(false);
            try {
                int size = items.size();
                int pageIndex = insertIndex;
                // pageIndex starts at insertIndex and moves on with each new page, so inserted
                // pages keep the order of the items.
                for (int itemIndex = 0; itemIndex < size; itemIndex++) {
                    FeedItem item = (FeedItem) items.get(itemIndex);
                    // Once the target is reached, the cap becomes max(4, pages built so far + 1).
                    // If it is met before any page is built, the cap is 4, so up to four new pages
                    // are made. If it is met after 10 pages, the cap is 11, so at most one more
                    // page is started.
                    if (targetId != null && item.id.equals(targetId)) {
                        maxPages = Math.max(4, newPages.size() + 1);
                    }
                    // When inserting, reaching the first item that is already loaded means the
                    // fresh part of the list has been placed; the TOC item, put first, comes
                    // before it.
                    if (this.loadedItemKeys.contains(item.id)) {
                        if (insert && item != this.flipboard.findTocItem(this.section)) {
                            reachedLoaded.set(true);
                            break;
                        }
                    } else {
                        // The id is marked as loaded before any view is made, so a filtered or
                        // hidden item is not tried again. addedKeys keeps this run's ids so they
                        // can be rolled back on error.
                        this.loadedItemKeys.add(item.id);
                        addedKeys.add(item.id);
                        // Filtered items get no view.
                        if (this.section.isFiltered(item)) {
                            Logger2 log = LOG;
                            Object[] args = {item.id, item.hiddenReason};
                        } else if ((!this.showOnlyUnread || !item.isRead) && (!item.type.equals("status") || item.getText() != null)) {
                            String type = item.type.toString();
                            ItemView itemView;
                            createView: {
                                FeedItem viewItem;
                                // Any other type is shown as a status view of its first child
                                // item; with no child items, no view is made.
                                if (!type.equals("status") && !type.equals("post") && !type.equals("image") && !type.equals("video")
                                        && !type.equals("album")) {
                                    if (item.items == null || item.items.size() <= 0) {
                                        itemView = null;
                                        break createView;
                                    }
                                    viewItem = (FeedItem) item.items.get(0);
                                    type = "status";
                                } else {
                                    viewItem = item;
                                }
                                if ("post".equals(type)) {
                                    itemView = new PostItemView(this.context, viewItem);
                                } else if ("album".equals(type)) {
                                    itemView = new AlbumItemView(this.context, viewItem);
                                } else if ("image".equals(type)) {
                                    itemView = new ImageItemView(this.context, viewItem);
                                } else if ("video".equals(type)) {
                                    itemView = new VideoItemView(this.context, viewItem);
                                } else {
                                    itemView = new StatusItemView(this.context, viewItem);
                                }
                                itemView.setSection(this.section);
                            }
                            if (itemView != null) {
                                SectionPageView pageView;
                                // Try to fit the item onto one of the last three pages before starting a new one.
                                findPage: {
                                    // Full-page items always start a new page. Otherwise pageIndex
                                    // - 3 is clamped at 0, so with pageIndex 5, pages 2, 3 and 4
                                    // are tried. When appending, this includes the last pages from
                                    // earlier builds.
                                    if (!itemView.isFullPage()) {
                                        for (int previous = Math.max(0, pageIndex - 3); previous < pageIndex; previous++) {
                                            pageView = (SectionPageView) this.pageViews.get(previous);
                                            if (pageView.addIfFits(itemView)) {
                                                break findPage;
                                            }
                                        }
                                    }
                                    pageView = null;
                                }
                                if (pageView == null) {
                                    // Past the cap, the item's id is unmarked so a later build can
                                    // place it. The first two such items are passed over, so later
                                    // items can still fit on existing pages, and the third ends
                                    // the loop.
                                    if (newPages.size() >= maxPages) {
                                        this.loadedItemKeys.remove(item.id);
                                        skipped++;
                                        if (skipped < 3) {
                                            continue;
                                        }
                                        break;
                                    }
                                    pageView = new SectionPageView(this);
                                    newPages.add(pageView);
                                    this.pageViews.add(pageIndex, pageView);
                                    pageIndex++;
                                }
                                pageView.itemCount++;
                                // A page whose parent itself has a parent is on screen, so its
                                // view is added on the main thread; otherwise it is added
                                // directly.
                                if (pageView.getParent() != null && pageView.getParent().getParent() != null) {
                                    pageView.sectionView.flipboard.runOnMainThread(new AddItemRunnable(pageView, itemView));
                                } else {
                                    pageView.addItem(itemView);
                                }
                                addedItemCount.incrementAndGet();
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // Removes the pages this run added, at the front or the end, and forgets their
                // keys. The flag is cleared so a later build can run, and the error is rethrown
                // unchecked.
                int size = newPages.size();
                while (--size >= 0) {
                    this.pageViews.remove(newPages.get(size));
                }
                this.loadedItemKeys.removeAll(addedKeys);
                this.creatingPages.set(false);
                if (e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                }
                throw new RuntimeException("unexpected exception creating pages", e);
            }
            // The callback runs on the main thread with the new pages and their insert index,
            // whether an insert reached loaded items, whether this was the first build and the
            // starting position.
            this.flipboard.runOnMainThread(new FetchItemCallback(this, newPages, callback, insertIndex, reachedLoaded, firstPage, firstIndex));
        }
    }

    /**
     * Within 8 views of the end, this builds more pages with the default cap of 5. When fewer than
     * 6 items are left unplaced, for example 40 items with 36 loaded, it first asks the section to
     * load more.
     */
    final void loadMoreIfNeeded() {
        if (this.currentIndex >= this.views.size() - 8) {
            if (this.sectionItems.size() - this.loadedItemKeys.size() < 6) {
                this.section.loadMore();
            }
            this.createPages(Integer.valueOf(0), false, null);
        }
    }

    /**
     * Walks pages from currentIndex in steps of numBehindItem, where -1 goes backward and 1
     * forward. It searches up to sideItemCount pages for one that adds to the list. Once one does,
     * up to maxItemCount more collections are made, starting where the search stopped. The list
     * stays null if no page ever returned one.
     */
    private List collectItemsAround(int sideItemCount, int maxItemCount, int currentIndex, int numBehindItem, List items) {
        int size = this.pageViews.size();
        int initialCount = items == null ? 0 : items.size();
        List tempList = items;
        for (; --sideItemCount >= 0 && currentIndex >= 0 && currentIndex < size; currentIndex += numBehindItem) {
            tempList = ((SectionPageView) this.pageViews.get(currentIndex)).collectItems(tempList);
            if (tempList != null && tempList.size() > initialCount) {
                break;
            }
        }
        if (tempList != null && tempList.size() > initialCount) {
            for (; --maxItemCount >= 0 && currentIndex >= 0 && currentIndex < size; currentIndex += numBehindItem) {
                tempList = ((SectionPageView) this.pageViews.get(currentIndex)).collectItems(tempList);
            }
        }
        return tempList;
    }

    @Override
    public final void onFlipComplete() {
        super.onFlipComplete();
        // Only for a built page: it prefetches nearby items, then queues a callback for when the
        // current page is ready.
        if ((this.currentIndex < this.pageViews.size())) {
            this.prefetchImages();
            SectionPageView pageView = (SectionPageView) this.pageViews.get(this.currentIndex);
            pageView.runWhenReady(new PrefetchCallback(this));
        }
    }

    @Override
    public final void onLeave() {
        super.onLeave();
        // In unread-only mode, leaving the view resets the section's callbacks.
        if (this.showOnlyUnread) {
            this.section.resetCallbacks();
        }
    }

    /**
     * Only on the last page with markReadAfterFlip on, an advance is posted after the server's
     * autoAdvanceDelay in seconds. For example, 1.5 becomes 1500 ms. The value is truncated to
     * whole milliseconds, and a result of 0 falls back to 500 ms.
     */
    final void autoAdvanceIfLast() {
        int position = this.getPosition();
        if ((this.markReadAfterFlip && position == this.pageViews.size() - 1)) {
            MainApp appInstance = MainApp.instance;
            int milliseconds = (int) (appInstance.getServerConfig().autoAdvanceDelay * 1000.0f);
            appInstance.postToMainDelayed(((!(milliseconds == 0)) ? (long) milliseconds : (long) 500), new AutoAdvanceRunnable(this));
        }
    }

    /**
     * Matches by object identity, either the view's own item or its original, and only on the
     * current page; with no match, nothing happens.
     */
    public final void refreshItem(FeedItem item) {
        SectionPageView pageView = ((SectionPageView) this.pageViews.get(this.currentIndex));
        ItemView match = null;
        for (int i = pageView.getChildCount() - 1; i >= 0; i--) {
            View child = pageView.getChildAt(i);
            if (child == pageView.header) {
                continue;
            }
            ItemView itemView = (ItemView) child;
            if (itemView.feedItem == item || itemView.feedItem.getOriginal() == item) {
                match = itemView;
                break;
            }
        }
        if (match != null) {
            match.refresh();
        }
    }

    /**
     * Runs only on Wi-Fi. It collects item views walking back from the current page, then from the
     * next page forward into the same list. Their original items and related items are keyed by
     * id, so each id is fetched once. The fetch carries the start time and the views to the
     * listener.
     */
    private void prefetchImages() {
        if (AccountState.Connectivity.isWifi()) {
            List tempList = this.collectItemsAround(3, 8, this.currentIndex, -1, null);
            List itemViewList = this.collectItemsAround(3, 8, this.currentIndex + 1, 1, tempList);
            if (itemViewList != null) {
                Map fetchItemIdMap = new HashMap(3);
                for (ItemView itemView : (List<ItemView>) itemViewList) {
                    FeedItem item = itemView.getFeedItem().getOriginal();
                    fetchItemIdMap.put(item.id, item);
                    if (item.relatedItems != null) {
                        for (FeedItem related : (List<FeedItem>) item.relatedItems) {
                            fetchItemIdMap.put(related.id, related);
                        }
                    }
                }
                if (fetchItemIdMap.size() > 0) {
                    long time = System.currentTimeMillis();
                    this.flipboard.fetchItems(new ArrayList(fetchItemIdMap.keySet()), new OpenItemListener(this, fetchItemIdMap, time, itemViewList));
                }
            }
        }
    }

    public final void onPageSelected(final int index) {
        if (this.autoFlip) {
            if (index >= 0) {
                Logger2 log = LOG;
                (new Object[1])[0] = index;
            }
            // The context is cast to FeedActivity, so whenever autoFlip is on this view needs a
            // FeedActivity.
            FeedActivity flipboardActivity = (FeedActivity) getContext();
            // An index of -1, as refreshAll passes, or any out-of-range index skips the page work,
            // but a sync is still queued below.
            if (index >= 0 && this.pageViews != null && index < this.pageViews.size()) {
                SectionPageView sectionPageView = (SectionPageView) this.pageViews.get(index);
                ShowLinkListener showLinkListener = new ShowLinkListener(this, flipboardActivity);
                sectionPageView.runWhenReady(showLinkListener);
            }
            flipboardActivity.queueForSync(null);
        }
    }

    @Override
    protected final void onSettled() {
        prefetchImages();
    }

    @Override
    protected final boolean allowsScrollBack() {
        return false;
    }

    @Override
    public final void onSwipe(FlipDirection direction) {
        super.onSwipe(direction);
        // A NEXT swipe posts one task. Any other direction posts a task with the view one past the
        // current position and the current view, but only if that view exists.
        if (direction == FlipDirection.NEXT) {
            flipboard.postToUi(new LinkChoiceListener(this));
        } else {
            int index = getPosition() + 1;
            if (index < this.views.size()) {
                View currentView = (View) this.views.get(index);
                flipboard.postToUi(new LinkActionHolder(this, currentView, (View) this.views.get(this.currentIndex), index));
            }
        }
    }

    @Override
    protected final void onPullToRefresh() {
        // When offline, a warning toast is shown and no refresh starts.
        if (!AccountState.Connectivity.isOnline()) {
            Context context = getContext();
            Toaster.showWarning((FlipboardActivity) context, context.getResources().getString(R.string.bP));
            return;
        }
        // The dialog is stored so clearDialog can drop it later; the refresh's outcome comes back
        // through onEvent.
        this.dialog = new CopyLinkMenuListener(this, (Activity) getContext(), R.string.bw);
        this.dialog.show();
        ((FlipboardActivity) getContext()).showDialog(this.dialog);
        this.section.refresh();
    }

    @Override
    public final void onEvent(Object sender, Object eventType, Object result) {
        Section updatedSection = (Section) sender;
        SectionEvent event = (SectionEvent) eventType;
        // IN_PROGRESS data is handed to the main thread. An END_UPDATE with items rebuilds
        // sectionItems and builds pages, inserting them at the front when the response's refresh
        // flag is set. Without items, the empty state is shown only if no page was ever built, and
        // other events are ignored. For END_UPDATE, result must be an ApiResponse.
        switch (event) {
            case IN_PROGRESS:
                flipboard.runOnMainThread(new OpenSectionListener(this, result));
                return;
            case END_UPDATE:
                if (updatedSection.hasItems()) {
                    ApiResponse apiResponse = (ApiResponse) result;
                    boolean refresh = apiResponse.getBoolean("refresh");
                    this.wasShortRefresh = apiResponse.getBoolean("refreshWasShort");
                    this.sectionItems = buildItemList();
                    createPages(Integer.valueOf(0), refresh, new TextLinkSpanListener(this));
                    return;
                } else if (this.pageViews.size() == 0) {
                    this.pageListener.showEmpty();
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    final void notifyChanged() {
        // The work runs on BitmapCache's executor rather than on the calling thread.
        BitmapCache.instance.execute(new OpenExternalListener(this));
    }

    public final void onItemChanged(FeedItem item) {
        // Only the current page is searched, from last child to first. The first item view whose
        // item has the same id is updated.
        SectionPageView sectionPageView = (SectionPageView) this.pageViews.get(getPosition());
        Text id = item.id;
        for (int i = sectionPageView.getChildCount() - 1; i >= 0; i--) {
            View childAt = sectionPageView.getChildAt(i);
            if (childAt != sectionPageView.header) {
                ItemView itemView = (ItemView) childAt;
                if (itemView.feedItem.id.equals(id)) {
                    itemView.update();
                    return;
                }
            }
        }
    }

    /**
     * Repeats the auto-advance check, the sync step of onPageSelected through an index of -1, and
     * the load-more check.
     */
    public final void refreshAll() {
        autoAdvanceIfLast();
        onPageSelected(-1);
        loadMoreIfNeeded();
    }
}
