/*
 * Runs the first-launch category picker. On creation it loads the first-run config, restores or
 * preselects the chosen categories, shows them in a FirstRunView and switches to the guest user.
 * The view calls isSelected and toggleSelection, which keep Done enabled only while at least one
 * category is chosen. doneSelecting checks connectivity and the server config, then either waits,
 * posts a DoneRunnable or finishes loading. addSelectionToUser turns the selections, services and
 * device categories into user sections in an interleaved order and has an AccountSyncTask fetch
 * them while a load listener counts the first ones to arrive.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import flipboard.io.AccountState;
import flipboard.a.Analytics;
import flipboard.app.R;
import flipboard.data.Text;
import flipboard.c.FirstRunConfig;
import flipboard.c.FirstRunCategory;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.AccountSyncTask;
import flipboard.contentdrawer.User;
import flipboard.gui.ActionDialog;
import flipboard.gui.Toaster;
import flipboard.gui.firstrun.FirstRunView;
import flipboard.util.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FirstRunActivity extends FlipboardActivity {

    private FirstRunView firstRunView;
    /**
     * Created fresh on each resume and sent on pause, so each visible stretch is reported as one
     * navigation event with its duration.
     */
    private Analytics navigationEvent;

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // If the superclass already finished the activity, nothing is built.
        if(!isFinishing()) {
            launched = false;
            // Only a first launch shows the picker; otherwise the activity closes at once.
            if(mainApp.isFirstLaunch()) {
                try {
                    config = MainApp.instance.loadFirstLaunchSections();
                }
                catch(IOException ioexception) {
                    // Without the config there are no categories to show, so the activity finishes
                    // and returns before any view is set.
                    Logger2.errorReporter.error("Exception loading first launch config, can't create a new flipboard now");
                    finish();
                    return;
                }
                // After a configuration change the previous instance's selection set comes back
                // here, so the user's choices win over the config defaults.
                Set set = (Set)getLastNonConfigurationInstance();
                if(set != null) {
                    selectedCategories = set;
                } else {
                    selectedCategories = new HashSet();
                    // preselect the categories the config marks as selected
                    Iterator iterator = config.sources.iterator();
                    do {
                        if(!iterator.hasNext())
                            break;
                        FirstRunCategory twittersource = (FirstRunCategory)iterator.next();
                        // Only sources flagged selected are preselected; a config with three
                        // sources of which one is flagged starts with one choice and Done enabled.
                        if(twittersource.selected)
                            selectedCategories.add(twittersource);
                    } while(true);
                }
                firstRunView = new FirstRunView(this);
                firstRunView.setConfig(config);
                // The bundle is non-null only when the activity is being recreated, so the pager
                // position is restored only then.
                if(bundle != null) {
                    int position = bundle.getInt("flip_position");
                    firstRunView.setPosition(position);
                }
                setContentView(firstRunView);
                firstRunView.setDoneEnabled(selectedCategories.size() > 0);
                mainApp.switchToGuestUser();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume()
    {
        navigationEvent = new Analytics("navigation");
        navigationEvent.addProperty("type", "firstRun");
        super.onResume();
        updateViews();
    }

    @Override
    protected void onPause()
    {
        if(navigationEvent != null) {
            // Duration is the wall-clock time between the event's startTime and this pause.
            navigationEvent.duration = System.currentTimeMillis() - navigationEvent.startTime;
            navigationEvent.send();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        // Only the pager position goes into the bundle; the selection travels through
        // onRetainNonConfigurationInstance instead.
        bundle.putInt("flip_position", firstRunView.getPosition());
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // Picked up by getLastNonConfigurationInstance in the next onCreate.
        return selectedCategories;
    }

    @Override
    protected final boolean shouldDisableTransitions()
    {
        return false;
    }

    final void dismissDialog()
    {
        if(dialog != null) {
            // The finally clears the field even if dismiss throws, so a second call logs instead
            // of dismissing again.
            try {
                dismiss((DialogInterface) dialog);
            }
            finally {
                dialog = null;
            }
        } else {
            Logger2.errorReporter.log("Building dialog has already been dismissed!", new Object[0]);
        }
    }

    public void doneSelecting(View view)
    {
        // A new listener is made on each Done press; addSelectionToUser registers it on the
        // sections it loads and sets its total.
        listener = new FirstRunLoadListener(this, (byte) 0);
        mainApp.runOnMainThread(new SelectionRunnable(this));
        // When offline the user is told, the dialog is closed and the selection is kept, so Done
        // can be pressed again.
        if(!AccountState.Connectivity.isOnline()) {
            Toaster.show(this, getString(R.string.network_unavailable));
            dismissDialog();
            return;
        }
        assert selectedCategories.size() > 0;
        if(selectedCategories.size() <= 0) {
            dismissDialog();
        } else
        if(mainApp.hasServerConfig() || !mainApp.isReady()) {
            DoneRunnable runnable = new DoneRunnable(this);
            if(!mainApp.hasServerConfig()) {
                // keep retrying until the server config has been loaded
                mainApp.timer.schedule(new DoneTimerTask(this, runnable), 500L, 500L);
            } else {
                mainApp.postToUi(runnable);
            }
        } else {
            dismissDialog();
            finishLoading();
        }
    }

    /**
     * Gathers categories from categoriesByKey for a fixed series of keys: model, manufacturer,
     * "release-" plus version name, "release", version name, default locale, "android-" plus SDK
     * level (for example "android-19"), then "aphone". A category listed under two matching keys
     * appears twice in the result.
     */
    final List getDeviceCategories()
    {
        ArrayList arraylist;
        arraylist = new ArrayList();
        try
        {
            Map map = MainApp.instance.getServerConfig().categoriesByKey;
            if(map == null) {
                // Null means no device categories; addCategoryItems treats a null list as nothing
                // to add.
                arraylist = null;
            } else {
                PackageInfo packageinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                addCategoriesForKey(map, arraylist, Build.MODEL);
                addCategoriesForKey(map, arraylist, Build.MANUFACTURER);
                addCategoriesForKey(map, arraylist, (new StringBuilder()).append("release-").append(packageinfo.versionName).toString());
                addCategoriesForKey(map, arraylist, "release");
                addCategoriesForKey(map, arraylist, packageinfo.versionName);
                addCategoriesForKey(map, arraylist, Locale.getDefault().toString());
                addCategoriesForKey(map, arraylist, (new StringBuilder()).append("android-").append(Build.VERSION.SDK_INT).toString());
                addCategoriesForKey(map, arraylist, "aphone");
            }
        } catch(Throwable throwable) {
            // Any failure, including missing package info, is logged and whatever was gathered
            // before it is still returned.
            Logger2.errorReporter.log(throwable);
        }

        return arraylist;
    }

    private static void addCategoriesForKey(Map map, List list, String key)
    {
        // Looked up through Text.valueOf(key); a key with no entry adds nothing.
        List sources = (List)map.get(Text.valueOf(key));
        if(sources != null) {
            Iterator iterator = sources.iterator();
            do {
                if(iterator.hasNext()) {
                    FirstRunCategory twittersource = (FirstRunCategory)iterator.next();
                    list.add(twittersource);
                } else {
                    return;
                }
            } while(true);
        }
    }

    final void finishLoading()
    {
        // Runs FirstRunDialogTask on the main thread.
        mainApp.runOnMainThread(new FirstRunDialogTask(this));
    }

    private void addSelectedItems(User user, List list)
    {
        Iterator iterator = list.iterator();
        do {
            if(iterator.hasNext()) {
                FirstRunCategory twittersource = (FirstRunCategory)iterator.next();
                // Only entries whose service the app already has become placeholder sections; the
                // rest are handled by the services loop in addSelectionToUser.
                if(mainApp.hasService(twittersource.id)) {
                    Section section = new Section(twittersource.id, twittersource.name, twittersource.id, null);
                    section.setPlaceholder(true);
                    user.addSection(section, false);
                }
            } else {
                return;
            }
        } while(true);
    }

    /**
     * Consumes matching entries from sources, so later calls with another category only see what
     * is left; a null category takes every remaining entry. Sections already in list are not
     * added again.
     */
    static void addCategoryItems(User user, List list, List sources, String category)
    {
        if(sources != null && sources.size() > 0) {
            int i = 0;
            do {
                if(i >= sources.size())
                    break;
                FirstRunCategory twittersource = (FirstRunCategory)sources.get(i);
                if((category == null || twittersource.category != null && twittersource.category.equals(category))) {
                    Section section = new Section(twittersource.id, twittersource.name, twittersource.id, null);
                    if(!list.contains(section))
                        list.add(user.addSection(section, false));
                    // Removing at i and stepping i back keeps the index on the element that slid
                    // into place; with [a, b] where a matches, a is removed and b is checked next
                    // at index 0.
                    sources.remove(i);
                    i--;
                }
                i++;
            } while(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // A result code of 57 from a started activity closes this one too.
        if(resultCode == 57)
            finish();
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onSearchRequested()
    {
        // Reports the search request as handled without starting a search, so the search key does
        // nothing here.
        return true;
    }

    public final boolean isSelected(FirstRunCategory twittersource)
    {
        return selectedCategories.contains(twittersource);
    }

    public final boolean toggleSelection(FirstRunCategory twittersource)
    {
        boolean hasSelection;
        boolean added;
        hasSelection = true;
        added = false;
        // remove returns false when the category is absent, which means it gets added; the method
        // returns true only for an add. Toggling the only selected category removes it, disables
        // Done and returns false.
        if(!selectedCategories.remove(twittersource)) {
            added = hasSelection;
            selectedCategories.add(twittersource);
        }
        if(selectedCategories.size() <= 0) {
            hasSelection = false;
        }
        firstRunView.setDoneEnabled(hasSelection);
        return added;
    }

    public final String getCategoryTitle(String s)
    {
        if(s != null) {
            // For "Top News" the resource name is "category_title_top_news"; if found, its
            // localized string replaces the name, otherwise the name is returned unchanged, and
            // null stays null.
            String tmp = s.toLowerCase(Locale.ENGLISH).replace(" ", "_");
            int i = getResources().getIdentifier((new StringBuilder()).append("category_title_").append(tmp).toString(), "string", getPackageName());
            if(i != 0) {
                try
                {
                    s = getResources().getString(i);
                }
                catch(Resources.NotFoundException notfoundexception) { }
            }
        }
        return s;
    }

    public static int counter = 0;
    /**
     * Progress dialog closed by dismissDialog, which also clears this field.
     */
    ActionDialog dialog;
    Set selectedCategories;
    FirstRunConfig config;
    FirstRunLoadListener listener;
    /**
     * Sections made visible after Done, in the order added; the first two are loaded with the
     * listener watching them.
     */
    List selectedSections = new ArrayList();

    /**
     * Adds the selected categories and the device specific categories to the
     * user as sections and starts fetching them.
     */
    final void addSelectionToUser() {
        User user = mainApp.getUser();
        Analytics.logEvent("CategorySelector Done", "numSelections", Integer.valueOf(selectedCategories.size()));
        ArrayList list = new ArrayList();
        // May be null, which the addCategoryItems calls below ignore.
        List deviceCategories = getDeviceCategories();
        // Device categories tagged "first" come before every selected category.
        addCategoryItems(user, list, deviceCategories, "first");
        int count = 0;
        Iterator iterator = config.sources.iterator();
        while(iterator.hasNext()) {
            FirstRunCategory twittersource = (FirstRunCategory)iterator.next();
            if(isSelected(twittersource)) {
                Section section = user.addSection(new Section(twittersource, getCategoryTitle(twittersource.name)), true);
                selectedSections.add(section);
                count++;
                // After the second selected category, existing-service placeholders and "middle"
                // device categories are inserted; picks News, Tech, Sports give News, Tech,
                // placeholders, middle items, Sports.
                if(count == 2) {
                    addSelectedItems(user, config.services);
                    addCategoryItems(user, list, deviceCategories, "middle");
                }
            }
        }
        iterator = config.services.iterator();
        while(iterator.hasNext()) {
            FirstRunCategory twittersource = (FirstRunCategory)iterator.next();
            // Services the app does not yet have become sections too, and each new one raises the
            // same count used above.
            if(!mainApp.hasService(twittersource.id)) {
                Section section = user.addSection(new Section(twittersource, getCategoryTitle(twittersource.name)), false);
                if(!selectedSections.contains(section)) {
                    selectedSections.add(section);
                    if(++count == 2) {
                        addSelectedItems(user, config.services);
                    }
                }
            }
        }
        // Remaining device categories, whatever their tag, go last.
        addCategoryItems(user, list, deviceCategories, null);
        iterator = selectedSections.iterator();
        while(iterator.hasNext()) {
            ((Section)iterator.next()).setVisible(true);
        }
        AccountSyncTask updater = mainApp.getBaseInstance().newAccountSyncTask(user);
        user.getCoverStories().addObserver(listener);
        updater.prepare(user.getCoverStories(), null);
        // One for the cover stories; each of up to two sections below adds one, so total is at
        // most 3.
        listener.total = 1;
        // the main section and the first two sections are observed before the rest are queued
        for(int i = 0; i < 2 && i < selectedSections.size(); i++) {
            Section section = (Section)selectedSections.get(i);
            updater.prepare(section, null);
            section.addObserver(listener);
            listener.total++;
        }
        user.scheduleSyncSoon();
        // Every selected section is queued after the first two have been prepared and observed,
        // and the loaded listener is set before the task starts.
        updater.queueAll(selectedSections);
        updater.setListener(new SectionsLoadedListener(this));
        updater.start();
    }
}
