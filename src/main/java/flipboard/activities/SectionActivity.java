package flipboard.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import flipboard.a.Analytics;
import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.User;
import flipboard.data.Text;
import flipboard.gui.SectionView;
import flipboard.gui.item.ItemView;
import flipboard.model.ServiceInfo;
import flipboard.model.FeedItem;
import flipboard.util.Logger2;
import flipboard.util.StringFormat;

import java.util.ArrayList;
import java.util.List;

public class SectionActivity extends FeedActivity {
    public static final Logger2 logger = Logger2.create("section");
    /** The section screens open now, for FinishOtherSectionsRunnable. */
    static final List<SectionActivity> running = new ArrayList<SectionActivity>();
    Analytics trackingEvent;
    private boolean volumeButtonFlip;
    private int volumeFlipDelay;
    int maxDepth;

    /**
     * Added to the view's flip count to give the totalFlipCount reported in onDestroy, so 4 flips
     * on this screen report totalFlipCount 5.
     */
    int flipCountBase = 1;
    /**
     * Time of the last flip made with a volume key, used to throttle repeats while a key is held.
     */
    private long lastVolumeKeyTime;
    private SectionView sectionView;

    private final String stateExitTimeKey = "state_exit_time";
    private final String stateSectionIdKey = "state_section_id";
    private final String stateTocItemIdKey = "state_toc_item_id";
    /**
     * Parked state older than this one minute is ignored, and the section opens at position 0.
     */
    private final long sectionExpiryMs = DateUtils.MINUTE_IN_MILLIS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any early return; onDestroy removes it again.
        running.add(this);

        Bundle savedSectionState = MainApp.instance.savedSectionState;
        // The parked state is taken and cleared at once, so only one onCreate is offered it.
        MainApp.instance.savedSectionState = null;
        // Used only when the system supplied no state of its own. Both the remote id and the TOC
        // item id must match the section now shown. State saved without a TOC item id has no
        // stored ids, so it is never reused.
        if (savedInstanceState == null && savedSectionState != null) {
            String currentSectionTocItemId = (currentSection == null || currentSection.getTocItem() == null || currentSection.getTocItem().id == null) ? "" : currentSection.getTocItem().id.toString();
            String previousSectionId = savedSectionState.getString(stateSectionIdKey);
            String previousSectionTocItemId = savedSectionState.getString(stateTocItemIdKey);
            if (currentSection != null && previousSectionId != null && previousSectionId.equals(currentSection.getRemoteId()) &&
                    previousSectionTocItemId != null && previousSectionTocItemId.equals(currentSectionTocItemId)) {
                long exitTime = savedSectionState.getLong(stateExitTimeKey);
                long delta = System.currentTimeMillis() - exitTime;
                // Example: leaving 40 s ago gives a delta of 40000 < 60000, so the flip position
                // is restored; after 90 s it is dropped.
                if (delta < sectionExpiryMs) {
                    savedInstanceState = savedSectionState;
                }
            }
        }
        if (isFinishing()) {
            return;
        }

        Intent intent = getIntent();
        User user = flipboardManager.getUser();
        // No section came from the base class, so it is resolved from the launch URI, and the
        // screen finishes when there is no URI.
        if (currentSection == null) {
            Uri data = intent.getData();
            if (data == null) {
                Logger2.main.warning("No uri launching section activity: sid=%s %s=%s",
                        intent.getStringExtra("sid"),
                        "TOCSection",
                        intent.getByteArrayExtra("TOCSection"));

                finish();
                return;
            }
            if ("flipboard".equalsIgnoreCase(data.getScheme())) {
                String launchMessage = "Launching section from flipboard:// link: " + data.getPath();

                String path = data.getPath();
                // The path holds the remote id after the leading slash. A path of "/" or an empty
                // path has nothing to open.
                if (path.length() <= 1) {
                    Logger2.main.warning("Bad flipboard URI: uri=%s", data);
                    finish();
                    return;
                }

                // Example: the path "/abc" gives remote id "abc". The title query parameter may be
                // null.
                String remoteId = path.substring(1, path.length());
                String title = data.getQueryParameter("title");

                // A link to a section the user has (an open link or a subscription) reuses it, so that
                // User.getSection finds the one shown here.
                currentSection = user.getSection(remoteId);
                if (currentSection == null) {
                    // An unknown id gets a new Section, which is added to the user as pending.
                    currentSection = new Section(remoteId, title, null, null);
                    user.addPendingSection(currentSection);
                }
                setupSectionView(savedInstanceState);
            } else if (data.getScheme().startsWith("http")) {
                String pathSegment = data.getLastPathSegment();
                String fragment = data.getFragment();

                // A fragment replaces the last path segment. "!/name" splits into ["!", "name"]
                // and yields "name", while any other fragment leaves no name.
                if (fragment != null) {
                    String[] hashBangSplit = fragment.split("/");
                    if (hashBangSplit.length == 2 && "!".equals(hashBangSplit[0])) {
                        pathSegment = hashBangSplit[1];
                    } else {
                        pathSegment = null;
                    }
                }

                if (pathSegment != null) {
                    final SectionProgressDialog progressDialog = new SectionProgressDialog(this, this, StringFormat.format(getString(R.string.trying_to_find_section),
                            pathSegment));
                    displayDialog(progressDialog);
                    // The name is looked up with an "@" prefix. SectionLoadCallback receives the
                    // user, the saved state and the progress dialog.
                    flipboardManager.lookupSection(user, "@" + pathSegment, new SectionLoadCallback(this, user, savedInstanceState, progressDialog));
                } else {
                    // With no name, every section titled twitter (in any case) is taken. The loop
                    // does not stop at the first match, so with several matches each is set up in
                    // turn and the last one stays current.
                    for (Section s : (List<Section>) flipboardManager.getUser().sections) {
                        if ("twitter".equalsIgnoreCase(s.getTitle())) {
                            currentSection = s;
                            user.addPendingSection(currentSection);
                            setupSectionView(savedInstanceState);
                        }
                    }
                    if (currentSection == null) {
                        // couldn't find a twitter section, launch login
                        final ServiceInfo twitter = flipboardManager.getServiceInfo(Text.valueOf("twitter"));
                        // The login screen reads the service id from the "service" extra.
                        Intent twitteratti = new Intent(this, ServiceLoginActivity.class);
                        twitteratti.putExtra("service", twitter.id.toString());
                        startActivity(twitteratti);
                        finish();
                    }
                }
            }
        } else {
            setupSectionView(savedInstanceState);
        }
        // Reached on every path that did not return, including the ones that finished or that
        // started a lookup.
        onContentReady();
    }

    @Override
    protected final void removeItem(FeedItem item) {
        super.removeItem(item);
        // Passes the removed item to the view's onItemChanged.
        sectionView.onItemChanged(item);
    }

    @Override
    protected final void onItemsMuted() {
        // Passes each item now on screen to the view's onItemChanged.
        for (Object item : getVisibleItems()) {
            sectionView.onItemChanged((FeedItem) item);
        }
    }

    /**
     * Needs currentSection to be set. Opens at the saved flip_position, or at 0 with no state. The
     * analytics event is created only here, right after sectionView.
     */
    void setupSectionView(Bundle savedInstanceState) {
        int flipPosition = 0;
        if (savedInstanceState != null) {
            flipPosition = savedInstanceState.getInt("flip_position");
        }
        sectionView = new SectionView(this, currentSection, flipPosition);
        sectionView.flipTo(flipPosition);
        this.setContentView(sectionView);
        trackingEvent = new Analytics("section");
        trackingEvent.set("action", "viewed");
        trackingEvent.set("sectionType", "feed");
        trackingEvent.set("sectionIdentifier", currentSection.getRemoteId());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved before the view exists, so a later restore starts at position 0.
        if (sectionView != null) {
            int lm = sectionView.getFlipPosition();
            outState.putInt("flip_position", lm);

            // store to see if it matches current section when the activity is created again
            outState.putLong(stateExitTimeKey, System.currentTimeMillis());
            // The ids are stored only when the section has a TOC item id; without them, onCreate
            // never reuses this state.
            if (currentSection != null && currentSection.getTocItem() != null && currentSection.getTocItem().id != null) {
                outState.putString(stateSectionIdKey, currentSection.getRemoteId());
                outState.putString(stateTocItemIdKey, currentSection.getTocItem().id.toString());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.load_next_page);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        CharSequence title = item.getTitle();
        // Menu items are matched by their title text, not by id. Titles that match none of these
        // go to the base class.
        if (getResources().getString(R.string.load_next_page).equals(title)) {
            sectionView.loadNextPage();
        } else if ("Dump Pages".equals(title)) {
            sectionView.logViews();
        } else if ("Dump Section".equals(title)) {
            sectionView.logPages();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // The item menu opens only when no session is active and no flip is running, and only for
        // ItemViews.
        if (!flipboardManager.isSessionActive() && sectionView.getRunningFlipCount() <= 0) {
            if (v instanceof ItemView) {
                ItemView fv = (ItemView) v;
                FeedItem item = fv.feedItem;
                showItemMenu(item);
            }
        }
    }

    @Override
    protected void onStart() {
        Bundle extras = getIntent().getExtras();
        // When the launching intent asks for it, the other open section screens are finished after
        // a 300 ms delay.
        if (extras != null && extras.getBoolean("should_finish_other_section_activites")) {
            MainApp.instance.runDelayed(300L, new FinishOtherSectionsRunnable(this));
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (currentSection != null) {
            User user = flipboardManager.getUser();
            // The user may have removed this section in the meantime, so the screen closes instead
            // of showing it.
            if (!user.hasSection(currentSection)) {
                finish();
                return;
            }
        }

        SharedPreferences prefs =
                getSharedPreferences("flipboard_settings", MODE_PRIVATE);
        // Read on every resume, so a settings change takes effect on return. By default flipping
        // is off and the delay is 500 ms.
        volumeButtonFlip = prefs.getBoolean("volume_button_flip", false);
        volumeFlipDelay = prefs.getInt("volume_flip_delay", 500);

        // an author muted on another screen (the social card's author popup) is hidden here too
        if (sectionView != null) {
            onItemsMuted();
        }

        String itemId = getIntent().getStringExtra("item");
        if (itemId != null) {
            // The extra is cleared before the item opens, so later resumes do not open it again.
            getIntent().putExtra("item", (String) null);
            if (sectionView != null) {
                sectionView.openItem(itemId);
            }
        }
    }

    @Override
    protected void onStop() {
        // Save section state (flip position) into the app object for later restoration
        Bundle b = new Bundle();
        // Saves the same data as the instance state and parks it on the app object, where the next
        // SectionActivity's onCreate looks for it.
        onSaveInstanceState(b);
        MainApp.instance.savedSectionState = b;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (trackingEvent != null) {
            // trackingEvent is set only in setupSectionView, right after sectionView, so the view
            // exists to read counts from.
            trackingEvent.set("flipCount", sectionView.flipCount);
            trackingEvent.set("totalFlipCount", flipCountBase + sectionView.flipCount);
            trackingEvent.set("maxSectionDepth", sectionView.maxDepth);
            trackingEvent.source = usageSource;
            trackingEvent.submit();
        }
        if (currentSection != null) {
            if (currentSection.isDirty()) {
                // A dirty section is cleared off the UI thread.
                flipboardManager.runInBackground(new ClearSectionRunnable(this));
            }
        }
        running.remove(this);
        super.onDestroy();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (volumeButtonFlip) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        // A fresh press (repeat count 0) always flips. Repeats from a held key
                        // flip only once more than volumeFlipDelay ms have passed since the last
                        // flip. Example: with 500 ms and repeats every 50 ms, a held key flips
                        // about twice a second.
                        if ((System.currentTimeMillis() - lastVolumeKeyTime > volumeFlipDelay)
                                || (event.getRepeatCount() == 0)) {
                            sectionView.flipForward();
                            lastVolumeKeyTime = System.currentTimeMillis();
                        }
                        // Returning true consumes the key, so the system does not handle the
                        // press.
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        if ((System.currentTimeMillis() - lastVolumeKeyTime > volumeFlipDelay)
                                || (event.getRepeatCount() == 0)) {
                            sectionView.flipBackward();
                            lastVolumeKeyTime = System.currentTimeMillis();
                        }
                        return true;
                }
            }
            if (event.getAction() == KeyEvent.ACTION_UP &&
                    (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN ||
                            event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
                return true; // consume key up event here just to be consistent.
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected final void applyTransition(Intent intent) {

        // no transition animation when an image item is shown in DetailActivity

        ComponentName c = intent.getComponent();

        // With no current section, neither branch runs and no transition is applied at all.
        if (currentSection != null) {
            FeedItem feedItem = currentSection.getFirstItem();

            if (c != null && feedItem != null &&
                    DetailActivity.class.getName().equals(c.getClassName())) {
                // The type checked belongs to the section's first item.
                if (feedItem.type.equals("image")) {
                    overridePendingTransition(0, 0);
                } else {
                    super.applyTransition(intent);
                }
            } else {
                super.applyTransition(intent);
            }
        }
    }

    @Override
    protected final void markItemRead(FeedItem feedItem) {
        super.markItemRead(feedItem);
        sectionView.refreshItem(feedItem);
    }

    @Override
    protected final void onItemSelected(FeedItem feedItem) {
        // Marks the item read through the base class's markItemRead, not through this class's
        // override, and then refreshes the item once.
        super.markItemRead(feedItem);
        sectionView.refreshItem(feedItem);
    }

    @Override
    public final View getFeedView() {
        return sectionView;
    }

    @Override
    public final Section getSection() {
        return currentSection;
    }

    @Override
    public final List getVisibleItems() {
        List<FeedItem> currentItems = new ArrayList();
        // Builds a fresh list on each call from what the view reports as visible.
        sectionView.collectVisibleItems(currentItems);
        return currentItems;
    }


    @Override
    protected final void launch(Intent intent) {
        // Uses request code 101; ItemResultCallback handles the result.
        startForResult(intent, 101, new ItemResultCallback(this));
    }

    @Override
    protected final void refreshItems() {
        sectionView.refreshAll();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == R.id.section_menu_refresh) {
            sectionView.loadNextPage();
        } else if (item.getItemId() == R.id.section_menu_contents) {
            ContentDrawerActivity.launch(this, false, -1);
        } else if (item.getItemId() == R.id.section_menu_mark_section_read) {
            sectionView.markFinished();
        } else if (item.getItemId() == R.id.section_menu_compose) {
            startActivity(new Intent(this, ComposeActivity.class));
        }
        // Handled items are still passed to the base class, and its return value is used.
        return super.onMenuItemSelected(featureId, item);
    }
}
