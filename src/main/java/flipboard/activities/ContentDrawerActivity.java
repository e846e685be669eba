/*
 * Hosts the navigation drawer: a ContentDrawer whose ContentDrawerViewFlipper stacks
 * ContentDrawerView levels, with the root list at index 0 and deeper sections, login or account
 * views pushed after it. Launch intents built by launchWithOptions decide, in handleIntent,
 * whether the drawer opens at favorites, at the flipboard account, or with search focused. Back
 * presses, search requests and voice results all act on the flipper's current child. The current
 * sub-level is kept across restarts through MainApp.instance.savedState and savedItems, which
 * onStop writes and onCreate consumes once. A navigation analytics event started on each resume
 * collects a tap count and selection path and is submitted on pause or when an account is chosen.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import flipboard.io.AccountState;
import flipboard.a.Analytics;
import flipboard.app.R;
import flipboard.data.Text;
import flipboard.model.ServiceInfo;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.Account;
import flipboard.gui.ContentDrawer;
import flipboard.gui.ContentDrawerView;
import flipboard.gui.ContentDrawerViewFlipper;
import flipboard.gui.DrawerSearchHandler;
import flipboard.gui.Toaster;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.util.AndroidUtil;
import flipboard.util.EventListener;

import java.util.ArrayList;
import java.util.List;

public class ContentDrawerActivity extends FlipboardActivity {

    boolean searchOpened;
    /**
     * Intent extra keys written by launchWithOptions and read by handleIntent; SHOULD_OPEN_EXTRA
     * must be true for any of the others to take effect.
     */
    public static String SHOULD_OPEN_EXTRA = "should_open";
    public static String OPEN_IN_FAVORITES_EXTRA = "open_in_favorites";
    public static String OPEN_IN_ACCOUNT_EXTRA = "open_in_account";
    public static String FAVORITES_POSITION_EXTRA = "favorites_position";
    public static String SEARCH_REQUESTED_EXTRA = "search_requested";
    public static final Text favoritesSectionId = Text.valueOf("_favorites_");
    ContentDrawer drawer;
    ContentDrawerViewFlipper flipper;
    ImageView avatarView;
    DrawerSearchHandler searchHandler;
    private final int animationDuration = 180;
    /**
     * Bundle keys for the sub-level saved by onSaveInstanceState; the save and restore methods use
     * the same strings as literals.
     */
    private final String STATE_TITLE = "state_title";
    private final String STATE_DESCRIPTION = "state_description";
    private final String STATE_ICON = "state_icon";
    private final String STATE_SCREENTYPE = "state_screentype";
    /**
     * Navigation event for the current resume period; it is replaced on each onResume and after an
     * account selection, and flushNavigationTracking submits it.
     */
    private Analytics usageEvent;
    /**
     * Kept so onDestroy can unregister the same listener instance from the drawer state.
     */
    private EventListener drawerListener;

    // Builds the root drawer view for the given sections and puts it first in the flipper.
    static void showRootView(ContentDrawerActivity activity, List list)
    {
        ContentDrawerView view = (ContentDrawerView)LayoutInflater.from(activity).inflate(R.layout.content_drawer_list_root, null);
        // Asserts that no search handler exists yet, because the handler is bound to this
        // particular root view.
        assert activity.searchHandler == null;
        activity.searchHandler = new DrawerSearchHandler(view);
        // Without a flipboard account the root header falls back to a placeholder title,
        // description and icon; otherwise it shows the account's name, screen name and image.
        Account account = activity.mainApp.getUser().getAccount("flipboard");
        if(account == null)
        {
            view.setup(activity.getString(R.string.profile_placeholder_title), activity.getString(R.string.profile_placeholder_description), "flipboard_profile_placeholder_icon", list, activity.flipper, 1, activity.drawer);
        } else
        {
            view.setup(account.name, account.screenName, account.image, list, activity.flipper, 1, activity.drawer);
        }
        // All three cases keep the root at index 0. An empty flipper gets the view and shows it. A
        // flipper holding only the old root is cleared and then shown the new one. With deeper
        // levels present, only index 0 is swapped, so the displayed level stays on screen.
        if(activity.flipper.getChildCount() == 0)
        {
            activity.flipper.addView(view);
            activity.flipper.showNext();
        } else
        if(activity.flipper.getChildCount() == 1)
        {
            activity.flipper.removeAllViews();
            activity.flipper.addView(view);
            activity.flipper.showNext();
        } else
        {
            activity.flipper.removeViewAt(0);
            activity.flipper.addView(view, 0);
        }
        // The voice search button stays hidden unless some activity can handle the speech intent
        // built by createSpeechIntent.
        if(AndroidUtil.isIntentAvailable(activity, activity.createSpeechIntent()))
        {
            View voiceButton = view.findViewById(R.id.voice_search_button);
            if(voiceButton != null)
                voiceButton.setVisibility(View.VISIBLE);
        }
    }

    static boolean markSearchOpened(ContentDrawerActivity activity)
    {
        activity.searchOpened = true;
        return true;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // If the superclass has already started finishing the activity, no views are set up and no
        // listeners are registered.
        if (isFinishing())
        {
            return;
        } else
        {
            setContentView(R.layout.content_drawer_activity);
            drawer = (ContentDrawer)findViewById(R.id.content_drawer);
            avatarView = (ImageView)drawer.findViewById(R.id.avatar);
            drawer.addScrimListener(new ContentDrawerScrimListener(this));
            drawer.addResetListener(new ContentDrawerResetListener(this));
            drawer.addCloseListener(new ContentDrawerCloseListener(this));
            flipper = (ContentDrawerViewFlipper)findViewById(R.id.content_drawer_flipper);
            mainApp.getDrawerState().registerListener(drawerListener=new ContentDrawerEventListener(this));
            // A fresh creation with no system bundle reuses the state stashed by onStop, but only
            // once an earlier instance has initialized the drawer state. Both stashed values are
            // then cleared so they are applied only once.
            if (savedInstanceState == null && mainApp.getDrawerState().isInitialized() && MainApp.instance.savedState != null)
            {
                onRestoreInstanceState(MainApp.instance.savedState);
                MainApp.instance.savedState = null;
                MainApp.instance.savedItems = null;
            }
            // The first instance marks the drawer state initialized, which is what lets later
            // instances restore from MainApp.instance.savedState.
            if (!mainApp.getDrawerState().isInitialized())
            {
                mainApp.getDrawerState().setInitialized(true);
            }
            Intent intent = getIntent();
            handleIntent(intent);
            return;
        }
    }

    public boolean onSearchRequested()
    {
        // A search request always returns to the root level first.
        if(!flipper.isAtRoot())
        {
            // With more than two levels, every view between the root and the top one is removed
            // before jumping back. Example: with four children, removeViews(1, 2) leaves the root
            // and the former top view, then goBackToRoot runs.
            if(flipper.getChildCount() > 2)
            {
                flipper.removeViews(1, -2 + flipper.getChildCount());
                flipper.goBackToRoot();
            } else
            {
                flipper.goBack();
            }
        }
        // At the root, a repeated search request while the search field already has focus closes
        // the drawer; otherwise it focuses the field. The request is always reported as handled.
        if(flipper.isAtRoot())
            if(flipper.getCurrentView().findViewById(R.id.search_text).hasFocus())
            {
                drawer.close();
            } else
            {
                flipper.getCurrentView().findViewById(R.id.search_text).requestFocus();
            }
        return true;
    }

    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent)
    {
        Bundle bundle = intent.getExtras();
        // Nothing happens unless SHOULD_OPEN_EXTRA is true. The favorites branch takes precedence
        // over the account branch, which takes precedence over search, and the drawer opens in
        // every case that passes this check.
        if(bundle != null && bundle.getBoolean(SHOULD_OPEN_EXTRA))
        {
            if(bundle != null && bundle.getBoolean(OPEN_IN_FAVORITES_EXTRA, false))
            {
                // getInt returns 0 when the extra is absent, and launchWithOptions writes it only
                // for positions above 0.
                int selectionToReturnTo = bundle.getInt(FAVORITES_POSITION_EXTRA);
                // Animations are cleared so the reset and the jump to the target level happen
                // without visible transitions.
                flipper.setInAnimation(null);
                flipper.setOutAnimation(null);
                flipper.reset();
                if(flipper.getCurrentView() != null)
                {
                    ContentDrawerView cdv = (ContentDrawerView)flipper.getCurrentView();
                    cdv.openItem(mainApp.getDrawerState().getTopLevel(), this, false, selectionToReturnTo, true);
                }
            } else
            if(bundle != null && bundle.getBoolean(OPEN_IN_ACCOUNT_EXTRA, false))
            {
                flipper.setInAnimation(null);
                flipper.setOutAnimation(null);
                flipper.reset();
                if(flipper.getCurrentView() != null)
                    if(MainApp.instance.getUser().hasNoFlipboardAccount())
                    {
                        View accountFragmentContent = View.inflate(this, R.layout.content_drawer_login, null);
                        ((FLActionBar)accountFragmentContent.findViewById(R.id.action_bar)).setUpButtonVisible(true, true);
                        flipper.addView(accountFragmentContent);
                        flipper.setDisplayedChild(1);
                    } else
                    {
                        // The flipboard service section is created and fetched through the root
                        // view, then pushed and displayed as child 1.
                        ServiceInfo account = MainApp.instance.getOrCreateService(Text.valueOf("flipboard"));
                        ContentDrawerView cdv = (ContentDrawerView)flipper.getCurrentView();
                        ContentDrawerView section = cdv.createSectionView(account, null, account.sectionId);
                        Text sectionId = account.sectionId;
                        cdv.fetchSection(section, account, null);
                        flipper.addView(section);
                        flipper.setDisplayedChild(1);
                    }
            } else
            if(bundle != null && bundle.getBoolean(SEARCH_REQUESTED_EXTRA))
                onSearchRequested();
            drawer.open();
        }
    }

    public void onBackPressed()
    {
        // Back handling is tried in order: the search handler, then leaving list edit mode, then
        // going up one level. Only when none of these consumes the press does the drawer close.
        boolean consumed = false;
        if(searchHandler != null && searchHandler.handleBackPressed())
        {
            consumed = true;
        } else
        {
            ContentDrawerView current = ((ContentDrawerView)flipper.getChildAt(flipper.getDisplayedChild()));
            // Leaving edit mode also restores the edit button's label.
            if(current.listView != null && current.listView.isEditing())
            {
                current.listView.setEditing(false);
                Button button = (Button)current.findViewById(R.id.edit_button);
                button.setText(getString(R.string.edit_button_label));
                consumed = true;
            } else
            if(!flipper.isAtRoot() && flipper.getChildCount() > 0)
            {
                flipper.goBack();
                consumed = true;
            }
        }
        if(!consumed)
            drawer.close();
    }

    public static void launch(Activity context, boolean searchRequested, int position)
    {
        launchWithOptions(context, searchRequested, position, false);
    }

    public static void launchWithOptions(Activity context, boolean searchRequested, int position, boolean openFavorites)
    {
        Intent intent = new Intent(context, ContentDrawerActivity.class);
        intent.putExtra(SHOULD_OPEN_EXTRA, true);
        intent.putExtra(SEARCH_REQUESTED_EXTRA, searchRequested);
        if(openFavorites)
        {
            intent.putExtra(OPEN_IN_FAVORITES_EXTRA, true);
            // A position of 0 or below is not stored, so handleIntent reads the default 0.
            if(position > 0)
                intent.putExtra(FAVORITES_POSITION_EXTRA, position);
        }
        context.startActivity(intent);
        // Zero animation resource ids suppress the activity transition.
        context.overridePendingTransition(0, 0);
    }

    public void compose(View v)
    {
        drawer.close();
        Intent intent = new Intent(this, ComposeActivity.class);
        startActivity(intent);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        mainApp.getDrawerState().removeListener(drawerListener);
    }

    protected void onStop()
    {
        // State goes into the app singleton instead of the system bundle, so a later onCreate that
        // has no saved bundle can still restore the drawer's sub-level.
        Bundle out = new Bundle();
        onSaveInstanceState(out);
        MainApp.instance.savedState = out;
        super.onStop();
    }

    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only a non-root level is saved. At the root nothing is written, so
        // onRestoreInstanceState finds no state_title and leaves the flipper alone. The item list
        // goes to MainApp.instance.savedItems, not into the bundle.
        if(!flipper.isAtRoot())
        {
            ContentDrawerView current = ((ContentDrawerView)flipper.getCurrentView());
            outState.putString("state_title", ((ContentDrawerView) (current)).title);
            outState.putString("state_description", ((ContentDrawerView) (current)).subtitle);
            outState.putString("state_icon", ((ContentDrawerView) (current)).iconName);
            outState.putInt("state_screentype", ((ContentDrawerView) (current)).mode);
            MainApp.instance.savedItems = ((ContentDrawerView) (current)).items;
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Rebuilds only the single saved level on top of the current flipper contents, using
        // savedItems, and shows it without animation.
        if(savedInstanceState.containsKey("state_title"))
        {
            ContentDrawerView view = (ContentDrawerView)View.inflate(this, R.layout.content_drawer_list_sub, null);
            ((FLActionBar)view.findViewById(R.id.action_bar)).setUpButtonVisible(true, true);
            view.setup(savedInstanceState.getString("state_title"), savedInstanceState.getString("state_description"), savedInstanceState.getString("state_icon"), MainApp.instance.savedItems, flipper, savedInstanceState.getInt("state_screentype"), drawer);
            flipper.addView(view);
            flipper.setInAnimation(null);
            flipper.setOutAnimation(null);
            flipper.showNext();
        }
        super.onRestoreInstanceState(savedInstanceState);
        // A search field that still holds text regains focus after the restore.
        EditText editText = (EditText)findViewById(R.id.search_text);
        if(editText.getText().length() != 0)
            editText.requestFocus();
    }

    protected void onResume()
    {
        super.onResume();
        // Each resume starts a fresh navigation event with a tap count of 0.
        startNavigationTracking(0);
    }

    private void startNavigationTracking(int tapCount)
    {
        usageEvent = new Analytics("navigation");
        usageEvent.put("type", "drawerSelected");
        usageEvent.put("tap", Integer.valueOf(tapCount));
    }

    protected void onPause()
    {
        flushNavigationTracking();
        super.onPause();
    }

    void flushNavigationTracking()
    {
        if(usageEvent != null)
        {
            // The duration runs from the event's startTime up to this flush.
            usageEvent.duration = System.currentTimeMillis() - usageEvent.startTime;
            usageEvent.submit();
        }
    }

    public final void openSection(Section section)
    {
        // With no connection only an error toast is shown; nothing is recorded and no activity is
        // started.
        if(!AccountState.Connectivity.isConnected())
        {
            Toaster.showError(this, getString(R.string.network_unavailable));
        } else
        {
            // Mode 3 marks the accounts tab. Selections there are recorded under the tab name
            // Accounts together with the section's service; other tabs use their title and record
            // no service.
            String tabName = ((ContentDrawerView)flipper.getCurrentView()).getTitle();
            boolean isAccountsTab = ((ContentDrawerView)flipper.getCurrentView()).mode == 3;
            recordSelection(isAccountsTab ? "Accounts" : tabName, section.getTitle(), section.getRemoteId(), isAccountsTab ? section.getService() : null);
            drawer.close();
            Intent intent = section.createIntent(this).putExtra("should_finish_other_section_activites", true);
            startActivity(intent);
        }
    }

    public final void startServiceLogin(ServiceInfo account)
    {
        if(!AccountState.Connectivity.isConnected())
        {
            Toaster.showError(this, getString(R.string.network_unavailable));
            return;
        }
        Intent intent = new Intent(this, ServiceLoginActivity.class);
        // The service id is passed to the login screen as a string extra, and the selection is
        // recorded before the drawer closes.
        intent.putExtra("service", account.id.toString());
        recordSelection("Accounts", account.getName(), account.id.toString(), account.getName());
        drawer.close();
        startActivity(intent);
    }

    public final void onAccountSelected(ServiceInfo account)
    {
        // The current tap count carries over into the new event, so counting continues after the
        // account selection is recorded and submitted. Example: at tap 2, the old event is
        // submitted with 2 and the new one starts at 2.
        int tapCount = usageEvent.get("tap") != null ? ((Integer)usageEvent.get("tap")).intValue() : 0;
        recordSelection("Accounts", account.getName(), account.id.toString(), account.getName());
        flushNavigationTracking();
        startNavigationTracking(tapCount);
    }

    private void recordSelection(String tabName, String sectionName, String sectionId, String serviceName)
    {
        if(usageEvent != null)
        {
            // selectionPath holds tab name, section name and section id, in that order; service is
            // added only when a name is given.
            Object selectionPath[] = new Object[3];
            selectionPath[0] = tabName;
            selectionPath[1] = sectionName;
            selectionPath[2] = sectionId;
            usageEvent.put("selectionPath", selectionPath);
            if(serviceName != null)
                usageEvent.put("service", serviceName);
        }
    }

    public final void incrementTapCount()
    {
        // Nothing is recorded when no event exists. A missing or non-positive tap value restarts
        // the count at 1, and a positive one is incremented, so 2 becomes 3.
        if(usageEvent != null)
            if(usageEvent.get("tap") != null && ((Integer)usageEvent.get("tap")).intValue() > 0)
                usageEvent.put("tap", new Integer(1 + ((Integer)usageEvent.get("tap")).intValue()));
            else
                usageEvent.put("tap", new Integer(1));
    }

    public void login(View v)
    {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    public void createAccount(View v)
    {
        Intent intent = new Intent(this, CreateAccountActivity.class);
        startActivity(intent);
    }

    public void startVoiceRecognitionActivity(View v)
    {
        Intent intent = createSpeechIntent();
        // Request code 1234 is matched in onActivityResult.
        startActivityForResult(intent, 1234);
    }

    final Intent createSpeechIntent()
    {
        // Asks for a single web-search-style recognition result, with a prompt, and identifies the
        // calling package. showRootView also uses this intent to test whether voice search is
        // available.
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("calling_package", getClass().getPackage().getName());
        intent.putExtra("android.speech.extra.PROMPT", getString(R.string.voice_search_prompt));
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search");
        intent.putExtra("android.speech.extra.MAX_RESULTS", 1);
        return intent;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results from other requests, and cancelled recognitions, go only to the superclass.
        if(requestCode == 1234 && resultCode == RESULT_OK)
        {
            // Only the first match is used, which matches the single result requested through
            // MAX_RESULTS.
            ArrayList matches = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            EditText ed = (EditText)findViewById(R.id.search_text);
            // Replaces any typed text with the recognized phrase before passing the field to
            // searchHandler.
            ed.setText("");
            ed.append((CharSequence)matches.get(0));
            searchHandler.onClick(ed);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
