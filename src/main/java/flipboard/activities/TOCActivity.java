/*
 * Table-of-contents screen whose whole content is a TocView. It handles a web link or widget tap
 * passed in the launch intent and keeps the user's sections current. onCreate restores the page,
 * starts a sync when one is needed and starts the analytics session. onResume starts a navigation
 * event, observes the user while the user has no state, and posts refreshTask one second later.
 * onPause removes that observer and submits the event.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.Toaster;
import flipboard.gui.TocView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.a.Analytics;
import flipboard.io.AnalyticsSession;
import flipboard.io.Connectivity;
import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.SyncStatus;
import flipboard.contentdrawer.User;
import flipboard.util.EventListener;
import flipboard.util.HtmlUtil;
import flipboard.widget.FlipboardWidgetManager;

public class TOCActivity extends FlipboardActivity {
    /**
     * Set only when the user has no state at resume, and kept so that onPause removes that same
     * observer.
     */
    private EventListener sectionsListener;
    private Analytics navigationEvent;
    TocView tocView;

    /**
     * The same task is posted 1000 ms later both by onResume and by scheduleRefresh.
     */
    private Runnable refreshTask = new RefreshTocTask(this);

    /**
     * Does nothing when syncing is not allowed. When a retry is due at now, it syncs and then runs
     * ConditionalRefreshTask with that same timestamp; otherwise it only turns off the loading
     * state.
     */
    void checkForUpdates() {
        if (Connectivity.instance.isSyncAllowed()) {
            User user = flipboardManager.getUser();
            long now = System.currentTimeMillis();
            if (user.isSyncRetryDue(now)) {
                user.syncThen(new ConditionalRefreshTask(this, user, now));
            } else {
                tocView.setLoading(false);
            }
        }
    }

    void showSyncMessage(SyncStatus event) {
        // Only SYNC_FAILED shows a toast; any other status is silent.
        switch (event) {
            case SYNC_FAILED:
                Toaster.showErrorToast(this, getResources().getString(R.string.sync_failed));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reset before super.onCreate runs, so it is already false during the superclass's setup.
        coverStoryShown = false;
        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            return;
        }

        Intent intent = getIntent();

        Uri data = intent.getData();
        if (data != null) {
            String scheme = data.getScheme();
            // A scheme starting with "http" covers both http and https. The cleaned URL is opened,
            // while the callback keeps the raw one.
            if (scheme != null && scheme.startsWith("http")) {
                String url = data.toString();
                OpenArticleCallback callback = new OpenArticleCallback(this, url);
                flipboardManager.openUrl(flipboardManager.getUser(), HtmlUtil.cleanUrl(url), callback);
            }
        }

        if (intent.getStringExtra("sid") != null) {
            String sectionId = intent.getStringExtra("sid");
            String itemId = intent.getStringExtra("item");
            Analytics.logEvent("widget tap", "sectionIdentifier", sectionId, itemId);
            // The widget extras are cleared from the intent once used, so later reads of the same
            // intent do not handle the tap again. A known section opens at the item; an unknown
            // one opens nothing.
            intent.putExtra("sid", (String) null);
            intent.putExtra("item", (String) null);
            Section section = flipboardManager.getUser().getSection(sectionId);
            if (section != null) {
                // The started section receives the tapped item id in its "item" extra.
                startActivity(section.createIntent(this).putExtra("item", itemId));
            }
        }

        User user = flipboardManager.getUser();

        // The page is restored from the saved state; otherwise it starts at page 0.
        int flipPosition = 0;
        if (savedInstanceState != null) {
            flipPosition = savedInstanceState.getInt("flip_position");
        }

        int sectionCount = user.sections.size();

        tocView = new TocView(this);
        tocView.setCurrentPage(flipPosition);
        setContentView(tocView);

        // A signed-in user with no state yet is synced right away.
        if (user.hasUid() && !user.hasUserState()) {
            user.sync();
        }
        // a returning start fetches the items of the sections that went stale meanwhile
        user.refreshIfStale(600000);

        AnalyticsSession.start(getApplicationContext());

        FlipboardWidgetManager.getInstance(this).refreshWidgets();

        afterCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();

        navigationEvent = new Analytics("navigation");
        navigationEvent.set("type", "toc");
        User user = flipboardManager.getUser();
        if (!user.hasUserState()) {
            sectionsListener = new TocCallback(this);
            user.addObserver(sectionsListener);
        }

        flipboardManager.getUser().clearPendingSections();
        flipboardManager.setCurrentActivity((Activity) this);

        afterResume();

        // The refresh runs one second after each resume.
        flipboardManager.postDelayed(1000, refreshTask);
    }

    @Override
    protected void onPause() {
        // An open overlay is closed before pausing.
        if (tocView.isOverlayOpen()) {
            tocView.closeOverlay();
        }

        if (sectionsListener != null) {
            flipboardManager.getUser().removeObserver(sectionsListener);
            sectionsListener = null;
        }

        if (navigationEvent != null) {
            // The duration runs from the event's startTime, set at resume, until now.
            navigationEvent.duration = System.currentTimeMillis() - navigationEvent.startTime;
            navigationEvent.submit();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The analytics session is ended on destroy unless this is the first launch.
        if (!flipboardManager.isFirstLaunch()) {
            AnalyticsSession.end();
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putInt("flip_position", tocView.getCurrentPage());
    }

    public void refreshSections(View v) {
        User user = flipboardManager.getUser();

        // A push sync runs only when connected. The overlay is closed in either case.
        if (Connectivity.instance.isConnected()) {
            user.pushSync(true);
        } else {
            Toaster.showErrorToast(this, getResources().getString(R.string.network_unavailable));
        }

        if (tocView.isOverlayOpen()) {
            tocView.closeOverlay();
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            if (tocView.isOverlayOpen()) {
                tocView.closeOverlay();

                // open the settings once the overlay has closed
                flipboardManager.timer.schedule(new OpenSettingsTask(this), 350);

            } else {
                // With no overlay open, settings open at once.
                startActivity(new Intent(this, SettingsActivity.class));
            }
        } else if (item.getItemId() == R.id.menu_compose) {
            startActivity(new Intent(this, ComposeActivity.class));
        } else if (item.getItemId() == R.id.menu_profile) {
            openContentDrawerOnAccount(null);
        } else if (item.getItemId() == R.id.menu_add) {
            ContentDrawerActivity.launch(this, false, -1);
        } else {
            // Other items go to the superclass; the items handled here return true.
            return super.onMenuItemSelected(featureId, item);
        }
        return true;
    }

    /**
     * Each page has its own action bar: the menu key opens the overflow of the page showing.
     */
    @Override
    public FLActionBar getFLActionBar() {
        return tocView.getActionBar();
    }

    @Override
    public void onBackPressed() {
        if (tocView.isOverlayOpen()) {
            tocView.closeOverlay();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected final void scheduleRefresh() {
        // Uses the same one-second delay as onResume.
        flipboardManager.postDelayed(1000, refreshTask);
    }

    public void openContentDrawerOnAccount(View v) {
        Intent intent = new Intent(this, ContentDrawerActivity.class);
        // These extras ask the drawer to open, and to open on the account view.
        intent.putExtra(ContentDrawerActivity.SHOULD_OPEN_EXTRA, true);
        intent.putExtra(ContentDrawerActivity.OPEN_IN_ACCOUNT_EXTRA, true);
        startActivity(intent);
        // A zero transition pair starts the drawer without animation.
        overridePendingTransition(0, 0);
    }

}
