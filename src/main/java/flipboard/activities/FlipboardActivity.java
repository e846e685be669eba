/*
 * Every screen's lifecycle passes through here. onCreate redirects to first-run or config loading
 * before anything else is set up. onResume and onPause keep the shared active count, the time
 * figures and the connectivity listener, and onDestroy unregisters the finish receiver. Subclasses
 * hook in through afterCreate, afterResume, scheduleRefresh and the getSection and getVisibleItems
 * overrides that reportIssue reads. Results of started screens reach the handler given to
 * startForResult through a request-code map, and the many dialog helpers all lead to displayDialog
 * and dismissDialogSafely.
 */
package flipboard.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.gui.AlertBuilder;
import flipboard.gui.Toaster;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.io.AccountState;
import flipboard.io.JsonEncoder;
import flipboard.util.EventListener;
import flipboard.util.Logger2;

/**
 * Base of the app's screens. On create it sends a first start to FirstRunActivity and a start
 * without config to InitialConfigLoadActivity (which goes on to the asked-for screen); subclasses
 * check isFinishing() after super.onCreate. It counts active screens for the idle handling, shows
 * the compatibility warnings once, finishes on the finish broadcast, and keeps the dialog helpers.
 */
public class FlipboardActivity extends Activity {
    /**
     * Shared by the helpers here, for dialogs that are already gone and for issue reports that
     * lack a part.
     */
    public static final Logger2 log = Logger2.create("activities");
    /** Broadcast that finishes every screen. */
    public static final String ACTION_FINISH = "flipboard.app.FINISH";
    /** Screens resumed and not yet counted down after their pause. */
    static final AtomicInteger activeCount = new AtomicInteger();
    /**
     * Static, so a single flag serves every screen in the process; markCompatibilityChecked sets
     * it, and nothing here clears it.
     */
    static boolean compatibilityChecked;

    /**
     * Read when the screen object is built, before onCreate, so MainApp.instance must already
     * exist by then.
     */
    public final MainApp flipboardManager = MainApp.instance;
    // the same manager, under the names some callers use
    public final MainApp mainApp = flipboardManager;
    public final MainApp manager = flipboardManager;
    public final MainApp app = flipboardManager;
    /**
     * Read from the manager's settings at construction; shouldShowWarning keeps its once-only
     * flags here.
     */
    public final SharedPreferences prefs = flipboardManager.settings;

    // kept here for the screens' own use
    boolean launched;
    boolean coverStoryShown;
    boolean clearCookies;
    String usageSource;
    /** Time spent resumed, in ms. */
    long activeMillis;
    long createdAt;
    /**
     * Start of the current resumed stretch; onPause adds the time since then to activeMillis.
     */
    private long resumedAt;
    /**
     * True between onResume and onPause, and read through isRunning.
     */
    private boolean running;
    /**
     * Stays null when onCreate redirected before registering, which is why onDestroy checks it.
     */
    private FlipboardFinishReceiver finishReceiver;
    /**
     * A new listener is made on every resume; onPause removes the one made by the latest resume.
     */
    private EventListener connectivityListener;
    /**
     * Maps request codes to handlers; an entry lives from startForResult until its result arrives.
     */
    private final SparseArray<ActivityResultHandler> resultHandlers = new SparseArray<ActivityResultHandler>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createdAt = System.currentTimeMillis();
        lockOrientation();
        // FirstRunActivity is exempt from both redirects; otherwise it would keep starting and
        // finishing itself.
        boolean firstRun = this instanceof FirstRunActivity;
        if (flipboardManager.isFirstLaunch() && !firstRun) {
            startActivity(new Intent(this, FirstRunActivity.class));
            finish();
            return;
        }
        // InitialConfigLoadActivity is exempt for the same reason; this screen's intent travels as
        // EXTRA_NEXT_INTENT, so the screen that was asked for opens once config arrives.
        if (!flipboardManager.hasServerConfig() && !firstRun && !(this instanceof InitialConfigLoadActivity)) {
            startActivity(new Intent(this, InitialConfigLoadActivity.class).putExtra(InitialConfigLoadActivity.EXTRA_NEXT_INTENT, getIntent()));
            finish();
            return;
        }
        // Registered only after both redirects pass, so a redirected screen never holds a
        // receiver.
        finishReceiver = new FlipboardFinishReceiver(this);
        registerReceiver(finishReceiver, new IntentFilter(ACTION_FINISH));
    }

    @Override
    protected void onResume() {
        super.onResume();
        running = true;
        resumedAt = System.currentTimeMillis();
        // Each resume adds one; the matching decrement is the delayed task that onPause posts.
        activeCount.incrementAndGet();
        // Posted rather than run here, so the idle task runs after onResume has returned.
        flipboardManager.postToUi(new FlipboardIdleTask(this));
        connectivityListener = new ActivityEventListener(this);
        AccountState.instance.addListener(connectivityListener);
    }

    @Override
    protected void onPause() {
        running = false;
        // For example, a screen resumed at 10,000 ms and paused at 13,500 ms adds 3,500 to
        // activeMillis.
        activeMillis += System.currentTimeMillis() - resumedAt;
        // Every pause stamps the user's last active time, whichever screen it is.
        flipboardManager.getUser().lastActiveTime = System.currentTimeMillis();
        AccountState.instance.removeListener(connectivityListener);
        // counted down later, so that the screen opened next is resumed first and the app does
        // not go idle between two screens
        flipboardManager.postDelayed(1000, new FlipboardIdleCountdownTask(this));
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Skipped when onCreate returned before registering; unregistering a receiver that was
        // never registered would throw.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        super.onDestroy();
    }

    /**
     * Called by subclasses at the end of onCreate, once their content is set.
     */
    final void afterCreate() {
        // Posted so the compatibility check runs after the subclass's onCreate has returned and
        // its content is in place.
        flipboardManager.postToUi(new FlipboardCompatChecker(this));
    }

    final void onContentReady() {
        afterCreate();
    }

    /**
     * Called by subclasses at the end of onResume.
     */
    final void afterResume() {
        updateViews();
    }

    /**
     * Called after finish(): the closing screen leaves like the others open.
     */
    final void afterFinish() {
        // Goes through the same check as startActivity, so a screen that disables transitions also
        // closes without one.
        applyTransition(getIntent());
    }

    /**
     * Connectivity came back.
     */
    void onConnected() {
        // By default this only reaches refreshItems, which does nothing here; feed screens
        // override one or the other.
        scheduleRefresh();
    }

    /**
     * Screens that show content from the server bring it up to date here.
     */
    protected void scheduleRefresh() {
        refreshItems();
    }

    /**
     * A screen that shows a feed brings its items up to date.
     */
    protected void refreshItems() {
    }

    /**
     * The view showing this screen's feed, its section and the items in sight; none here.
     */
    public View getFeedView() {
        return null;
    }

    public Section getSection() {
        return null;
    }

    public List getVisibleItems() {
        return null;
    }

    /**
     * The app's screens are made for portrait; a screen that works either way overrides this.
     */
    protected void lockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * For screens with a header of their own to set up.
     */
    public void setupHeader() {
    }

    /**
     * When a subclass returns true, startActivity and afterFinish pass 0,0 to
     * overridePendingTransition, which turns the animation off.
     */
    protected boolean shouldDisableTransitions() {
        return false;
    }

    protected void applyTransition(Intent intent) {
        if (shouldDisableTransitions()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Applied after the start, because overridePendingTransition takes effect only right after
        // startActivity or finish.
        applyTransition(intent);
    }

    final void openActivity(Class activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    final void startForResult(Intent intent, int requestCode, ActivityResultHandler handler) {
        // A second start under the same request code replaces the first handler, so only one
        // result per code can be waiting.
        resultHandlers.put(requestCode, handler);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The entry is removed before the handler runs, so a handler that starts a new request
        // under the same code keeps its new entry.
        ActivityResultHandler handler = resultHandlers.get(requestCode);
        resultHandlers.remove(requestCode);
        // Request codes not started through startForResult have no handler and go only to the
        // superclass.
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A warning of each kind is shown once per install.
     */
    final boolean shouldShowWarning(String kind) {
        // A kind k maps to the pref key warned_k, so each distinct kind is shown once on its own.
        String key = "warned_" + kind;
        if (prefs.getBoolean(key, false)) {
            return false;
        }
        // The flag is written before the caller shows the warning, so it counts as shown even if
        // showing it fails.
        prefs.edit().putBoolean(key, true).apply();
        return true;
    }

    static void markCompatibilityChecked() {
        compatibilityChecked = true;
    }

    protected String getSectionId() {
        return null;
    }

    public final View getContentView() {
        // android.R.id.content is the frame that holds the view from setContentView; its first
        // child is that view, or null before any content is set.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        return content.getChildCount() > 0 ? content.getChildAt(0) : null;
    }

    public FLActionBar getFLActionBar() {
        return (FLActionBar) findViewById(R.id.action_bar);
    }

    /**
     * Lays the content out again, for settings changed while the screen was away.
     */
    final void updateViews() {
        View content = getContentView();
        if (content != null) {
            content.requestLayout();
        }
    }

    public final boolean isRunning() {
        return running;
    }

    public final Toaster getToast() {
        return new Toaster(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        FLActionBar bar = getFLActionBar();
        // On screens with the bar, the menu key opens or closes the bar's popup instead of the
        // system menu.
        if (keyCode == KeyEvent.KEYCODE_MENU && bar != null) {
            bar.togglePopup();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        FLActionBar bar = getFLActionBar();
        // Back first closes an open popup; only when there is none does the screen go back.
        if (bar == null || !bar.dismissPopup()) {
            super.onBackPressed();
        }
    }

    // Dialogs. A dialog is shown only while the screen is not finishing, and closing one that is
    // already gone does nothing. Callers use several names for the two.

    public final void displayDialog(Dialog dialog) {
        // A dialog shown on a finishing screen can fail to attach to its window, hence the check.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public final void showDialog(Dialog dialog) {
        displayDialog(dialog);
    }

    public final void presentDialog(Dialog dialog) {
        displayDialog(dialog);
    }

    public final void showDialogSafely(Dialog dialog) {
        displayDialog(dialog);
    }

    public final void showBusyDialog(Dialog dialog) {
        displayDialog(dialog);
    }

    public final void showAlert(AlertDialog.Builder builder) {
        displayDialog(builder.create());
    }

    public final void showAlertDialog(AlertDialog.Builder builder) {
        showAlert(builder);
    }

    public final void dismissDialogSafely(DialogInterface dialog) {
        // Null is accepted, for callers whose dialog was never created.
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            log.warning("dialog already gone: %E", e);
        }
    }

    public final void closeDialog(DialogInterface dialog) {
        dismissDialogSafely(dialog);
    }

    public final void dismissBusyDialog(DialogInterface dialog) {
        dismissDialogSafely(dialog);
    }

    public final void dismiss(DialogInterface dialog) {
        dismissDialogSafely(dialog);
    }

    // -- the overflow items of tester builds (flipsterEnabled): report an issue, the debug menu

    static final CharSequence[] DEBUG_ITEMS = {"Dump Views", "Fake New TOC Items", "Sync Down User State", "Clear Watched Files",
            "Dump SharedPrefs", "Delete All Section Items", "Refresh One Section", "Debugger Breakpoint", "Dump Bitmaps",
            "Garbage Collect", "Dump Downloads", "Dump Network", "Purge Bitmaps", "Purge Downloads", "Test Search",
            "Dump Sections", "Dump Usage", "Purge Usage", "Upload Usage", "Dump memory to sd", "Dump gl"};

    @Override
    public boolean onMenuItemSelected(int featureId, android.view.MenuItem item) {
        // Only these two option ids are handled here; every other item falls through to the
        // superclass.
        if (item.getItemId() == R.id.optionMenuFirst) {
            reportIssue();
            return true;
        } else if (item.getItemId() == R.id.optionMenuThird) {
            AlertDialog.Builder builder = new AlertBuilder(this);
            builder.setItems(DEBUG_ITEMS, new DebugMenuClickListener(this, DEBUG_ITEMS));
            showAlert(builder);
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Opens the issue form with a picture of this screen and, on a feed, its section and the
     * items in sight.
     */
    final void reportIssue() {
        Intent intent = new Intent(this, ReportIssueActivity.class);
        // Both come from subclass overrides; on a screen without a feed the section is null and
        // the report carries no feed extras.
        View content = getContentView();
        Section section = getSection();
        try {
            if (section != null) {
                intent.putExtra("feed_id", section.getRemoteId());
                // The JSON bytes are turned back into text so they travel as string extras.
                intent.putExtra("feed_data", new String(JsonEncoder.encode(section.getData()), "UTF-8"));
                intent.putExtra("item_data", new String(JsonEncoder.encode(getVisibleItems()), "UTF-8"));
            }
            // A view that is not laid out yet has zero size, and createBitmap rejects zero sizes,
            // so no screenshot is taken then.
            if (content != null && content.getWidth() > 0 && content.getHeight() > 0) {
                android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(content.getWidth(), content.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
                content.draw(new android.graphics.Canvas(bitmap));
                // Every report overwrites the same cache file, and the form receives only the
                // File, not the pixels.
                File file = new File(getCacheDir(), "screenshot.png");
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                intent.putExtra(ReportIssueActivity.screenshotFileKey, file);
            }
        } catch (IOException e) {
            // On failure the form still opens, carrying whatever extras were added before the
            // error.
            log.warning("report without all its parts: %E", e);
        }
        startActivity(intent);
    }
}
