/*
 * Owns the settings store, main-thread handler, single-thread work queue, sync timer, local
 * database and current user, and is itself the content-server client that every request is built
 * with. Its methods start requests with the current user, and the answers come back through
 * callbacks. A user's own events arrive in onEvent and are passed on to observers as
 * AccountEventType events. The current uid is stored under "uid" so the next start restores that
 * user. The first call to getConfigLoader also fills the known services from services.json.
 */
package flipboard.contentdrawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.impl.client.BasicCookieStore;

import flipboard.a.Analytics;
import flipboard.activities.FirstRunActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.TOCActivity;
import flipboard.app.FlipboardApplication;
import flipboard.c.FirstRunConfig;
import flipboard.data.Text;
import flipboard.io.AssetStore;
import flipboard.io.JsonDecoder;
import flipboard.io.Connectivity;
import flipboard.model.AppConfig;
import flipboard.model.FeedItem;
import flipboard.model.LanguageInfo;
import flipboard.model.SectionsResponse;
import flipboard.model.ServiceInfo;
import flipboard.service.ConfigLoader;
import flipboard.settings.Settings;
import flipboard.util.AndroidUtil;
import flipboard.util.EventDispatcher;
import flipboard.util.EventListener;
import flipboard.util.Logger2;

/**
 * The app's manager, made once by the Application: settings, threads, the local database and the
 * current user. It is also the client of the content server, and tells its observers of
 * AccountEventType events, the user's own among them.
 */
public class MainApp extends FlapClient implements EventListener {
    /**
     * Set by the constructor; classes such as MetaLoader reach the app through it.
     */
    public static MainApp instance;
    public static boolean isChinaBuild;
    public static final Logger2 serviceLog = Logger2.get("service");

    public final SharedPreferences settings;
    public String buildFlavor;
    public boolean flipsterEnabled;
    /**
     * A daemon timer, so it does not keep the process alive; shutdown cancels it.
     */
    public final Timer timer = new Timer("sync", true);
    /**
     * One worker thread, so runnables given to runInBackground run one after another, in the order
     * given.
     */
    public final ExecutorService workQueue = Executors.newSingleThreadExecutor();
    public Bundle savedState;
    public Bundle savedSectionState;

    /**
     * The services the app knows, by id.
     */
    final Map services = new HashMap();

    /**
     * Bound to the main looper, so whatever is posted through it runs on the UI thread, whichever
     * thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the listeners added by addObserver and addListener. resetSections,
     * notifySomeSectionsUpdating and onEvent send through it.
     */
    private final EventDispatcher observers = new EventDispatcher(this);
    private final UserDatabase database;
    private boolean feedFrozen;
    /**
     * After construction it is replaced only through setUser, which also stores the uid.
     */
    private User user;

    /**
     * instance is set before the user is loaded, because loading the user goes through it. The
     * user is the one whose uid was kept last, or the one without a uid.
     */
    public MainApp(Context context) {
        super(context, new BasicCookieStore());
        instance = this;
        settings = context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        database = new UserDatabase(context);
        // With no "uid" stored, for example on a first start, this builds User("0"), the same uid
        // that logout and switchToGuestUser use.
        user = new User(settings.getString("uid", "0"));
    }

    public final Context getContext() {
        return context;
    }

    public final FlapClient getBaseInstance() {
        return this;
    }

    public final User getUser() {
        return user;
    }

    /**
     * The user's uid is kept, so the next start loads this user.
     */
    public final void setUser(User user) {
        this.user = user;
        // commit writes before returning, unlike apply, so the uid is on disk as soon as the user
        // is switched.
        settings.edit().putString("uid", user.uid).commit();
    }

    public final String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public final String getUdid() {
        return AndroidUtil.getInstallId(context);
    }

    /**
     * A random id made on first use and kept in the settings.
     */
    public final String getTuuid() {
        String tuuid = settings.getString("tuuid", null);
        // Only the first call, or one after the settings were cleared, makes a new id; later calls
        // return the stored one.
        if (tuuid == null) {
            tuuid = UUID.randomUUID().toString();
            settings.edit().putString("tuuid", tuuid).commit();
        }
        return tuuid;
    }

    /**
     * Runs the task on the calling thread inside a transaction on the table, which it is given;
     * tasks run one at a time, and a task may run others within its own.
     */
    public final synchronized void runInTransaction(String table, DatabaseTask task) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            // The task gets the database and table before execute, so its update calls act on this
            // transaction.
            task.db = db;
            task.table = table;
            task.execute();
            // Reached only when execute returns normally. If execute throws, endTransaction rolls
            // the work back and the exception goes on to the caller.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // close runs on success and on failure alike, after the transaction has ended.
            task.close();
        }
    }

    public final void runDbTask(String table, DatabaseTask task) {
        // Runs on the calling thread and blocks like runInTransaction; nothing is queued.
        runInTransaction(table, task);
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public final void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // From any other thread the runnable waits its turn on the main thread.
            handler.post(runnable);
        }
    }

    public final void postToUi(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs after the current message
        // is done.
        handler.post(runnable);
    }

    public final void postToUiDelayed(int delayMillis, Runnable runnable) {
        handler.postDelayed(runnable, delayMillis);
    }

    public final void postDelayed(int delayMillis, Runnable runnable) {
        // Same as postToUiDelayed: the delay is in milliseconds and the runnable runs on the main
        // thread.
        postToUiDelayed(delayMillis, runnable);
    }

    /**
     * Runs on the main thread after what is queued there now.
     */
    public final void runLater(Runnable runnable) {
        postToUi(runnable);
    }

    public final void addObserver(EventListener observer) {
        observers.addObserver(observer);
    }

    public final void addListener(EventListener observer) {
        // Same as addObserver: both add to one dispatcher.
        observers.addObserver(observer);
    }

    /**
     * Tells observers to take the user's sections afresh, as after a change of user.
     */
    public final void resetSections() {
        // The data sent with the event is the current user.
        observers.notifyObservers(AccountEventType.RESET_SECTIONS, user);
    }

    /**
     * Tells observers that sections are being brought up to date; showShade asks to show it.
     */
    public final void notifySomeSectionsUpdating(boolean showShade) {
        // The flag is the data of SECTIONS_CHANGED, the same event onEvent sends for a user's own
        // section changes with that user's data.
        observers.notifyObservers(AccountEventType.SECTIONS_CHANGED, showShade);
    }

    /**
     * A setting of that settings class was changed in its preferences: its values are read again.
     */
    public final void notifySettingChanged(Class cls, String name) {
        Settings.init(cls);
    }

    public final boolean isFeedFrozen() {
        return feedFrozen;
    }

    public final boolean isOffline() {
        return !Connectivity.instance.isConnected();
    }

    public final boolean isFirstLaunch() {
        // Defaults to true, so every start counts as a first launch until completeFirstRun stores
        // false.
        return settings.getBoolean("do_first_launch", true);
    }

    public final boolean hasService(String service) {
        // Known means in the map, put there from services.json or by getOrCreateService.
        return services.containsKey(service);
    }

    /**
     * Sections of a known service need an account on it.
     */
    public final boolean requiresLogin(String service) {
        return hasService(service);
    }

    /**
     * An unknown service gets an empty description.
     */
    public final ServiceInfo getServiceInfo(Text service) {
        // The map is keyed by the string form of the id.
        ServiceInfo info = (ServiceInfo) services.get(Text.asString(service));
        // The empty description is new on each call and is not stored, unlike in
        // getOrCreateService.
        return info != null ? info : new ServiceInfo();
    }

    /**
     * Asks the user to sign in to the service again.
     */
    public final void showLogin(Text service) {
        // NEW_TASK is needed because the activity is started from this context, not from an
        // Activity.
        context.startActivity(new Intent(context, ServiceLoginActivity.class)
                .putExtra("service", Text.asString(service)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public final void unlinkAccount(String service) {
        // The request is made for the current user, and UnlinkAccountCallback gets that same user
        // and the service to act on the answer.
        new LogoutRequest(this, user).logout(service, new UnlinkAccountCallback(user, service));
    }

    /**
     * Brings a user that is not the current one up to date with the server.
     */
    public final void refreshUserData(User other) {
        other.sync();
    }

    /**
     * Forgets the saved screens, so the app opens afresh.
     */
    public final void clearSession() {
        savedState = null;
        savedSectionState = null;
    }

    /**
     * Stops the sync timer and the work queue and closes the database.
     */
    public final void shutdown() {
        // After this, runInBackground can no longer queue work, because the queue has been shut
        // down.
        timer.cancel();
        workQueue.shutdown();
        database.close();
    }

    /**
     * Gets one of the server's static files off the main thread; the callback runs on the
     * request's thread.
     */
    public final void loadFile(String name, FetchCallback callback) {
        // The request is bound to the user that is current at the time of the call.
        new LoadFileRequest(this, user, name, callback).start();
    }

    // Accounts: sign-in, sign-up checks, the account's update, the avatar's upload, sign-out.

    /**
     * The web sign-in page of a service.
     */
    public final String getLoginUrl(User user, String service) {
        return buildLoginServicesUrl(user, service);
    }

    /**
     * Signs in to the own account. A user that already has a uid, a guest's, brings its linked
     * services along.
     */
    public final void login(String username, String password, ErrorCallback callback) {
        new LoginRequest(this, user).login(username, password, false, user.hasUid(), callback);
    }

    public final void checkUsername(String username, ApiCallback callback) {
        new UsernameCheckRequest(this, user).fetch(username, callback);
    }

    /**
     * Takes in an accepted sign-in on the main thread: the user gets the answer's uid, then its
     * accounts and read-later accounts; a uid other than the user's own is another user, who
     * replaces it. The callback gets the account of the service signed in to. An answer without a
     * uid is a refused sign-in, whose message goes to the callback.
     */
    public final void completeLogin(String service, SectionsResponse response, SyncCallback callback) {
        // The uid, accounts and sections come from the unwrapped answer, but the error message is
        // read from the answer as given.
        SectionsResponse result = response.unwrap();
        if (result.uid == null) {
            callback.onError(Text.asString(response.errorMessage));
            return;
        }
        String uid = result.uid.toString();
        // A user with another uid is replaced and observers are told to reset. For example,
        // current uid "123" and answer "456": User("456") is stored, then gets the uid again
        // below. A user without a uid is kept and only takes the uid, so its sections stay.
        if (user.hasUid() && !user.uid.equals(uid)) {
            setUser(new User(uid));
            resetSections();
        }
        user.setUid(uid);
        // The answer's accounts and sections now belong to whichever user is current after the
        // switch above.
        user.updateAccounts(result.accountList, result.sectionList);
        // The callback gets the account of the service just signed in to, read from the updated
        // user.
        callback.onSuccess(user.getAccount(service));
    }

    /**
     * Sends the own account's name and picture; the request can be cancelled. A session is active
     * until the answer is in.
     */
    public final FlapRequest updateAccount(String name, String image, EventListener listener) {
        // Set before the request starts, so social-card taps already wait even if the answer comes
        // back quickly.
        sessionActive = true;
        return new UpdateAccountRequest(this, user).update(name, image, new UpdateAccountCallback(this, listener));
    }

    /**
     * Posts a picture; the callback gets the answer whose result is the picture's URL.
     */
    public final void uploadImage(byte[] data, String type, int length, ApiCallback callback) {
        new ImageUploadRequest(this, user).upload(data, type, length, callback);
    }

    /**
     * Signs out of the own account: the server forgets it on this device, the app goes on with a
     * new user without one, and the home screen shows that user.
     */
    public final void logout(FlipboardActivity activity) {
        // Built before setUser, so the sign-out is sent for the old user. With a null callback,
        // nothing waits for the answer.
        new LogoutRequest(this, user).logout("flipboard", null);
        setUser(new User("0"));
        resetSections();
        // CLEAR_TOP: a TOCActivity already in the back stack is brought up and the screens above
        // it are closed.
        activity.startActivity(new Intent(activity, TOCActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * The services the app knows.
     */
    public final List getServiceConfigs() {
        // A copy, so the caller may change the list without touching the map.
        return new ArrayList(services.values());
    }

    // -- reading a section

    /**
     * Typefaces by the names layouts and styles use; a name not here gives the default typeface.
     */
    public static final Map typefaceByName = new HashMap();

    public final void postToMainDelayed(long delayMillis, Runnable runnable) {
        // Same as postToUiDelayed, but takes the delay as a long.
        handler.postDelayed(runnable, delayMillis);
    }

    public final void runDelayed(long delayMillis, Runnable runnable) {
        handler.postDelayed(runnable, delayMillis);
    }

    public final boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public final void runInBackground(Runnable runnable) {
        // Runs on the single worker thread, after everything queued before it.
        workQueue.execute(runnable);
    }

    public final FeedItem findTocItem(Section section) {
        return section.getTocItem();
    }

    /**
     * The store of the files the app fetches from the server, such as the article template.
     */
    public final AssetStore getLogManager() {
        return AssetStore.instance;
    }

    // -- settings, content guide language, issue reports, debug menu

    /**
     * From now on the content guide is asked for in this language and locale; the system entry
     * ("language_system") goes back to the device's. The drawer loads the guide again when it is
     * next asked for it.
     */
    public final void setContentGuideLanguage(String language, String locale) {
        SharedPreferences.Editor editor = settings.edit();
        if ("language_system".equals(language)) {
            editor.remove("content_guide_language").remove("content_guide_locale");
        } else {
            editor.putString("content_guide_language", language).putString("content_guide_locale", locale);
        }
        // commit finishes before the drawer flag is cleared, so the reload reads the new language.
        editor.commit();
        // Only marks the guide stale; the reload happens when the drawer next asks for it.
        getDrawerState().contentGuideLoaded = false;
    }

    /**
     * Sends an issue report with the form's fields; the screenshot, if any, goes along.
     */
    public final ReportIssueRequest reportIssue(Context context, String platform, String steps, String type, String email, String contact, String reproducibility, String partnerId, String amlUrl, String feedId, String feedData, String itemData, File screenshot, ApiCallback callback) {
        // The fields go as alternating name and value entries, which ReportIssueRequest turns into
        // URL parameters.
        return new ReportIssueRequest(this, user).report(new Object[] {"platform", platform, "type", type, "email", email, "steps", steps, "contact", contact,
                "reproducibility", reproducibility, "flipmag_partner_id", partnerId, "aml_url", amlUrl, "feed_id", feedId, "feed_data", feedData, "item_data", itemData}, screenshot, callback);
    }

    /**
     * Deletes the files in the folder the app shares with the computer (external storage).
     */
    public final void clearSharedDir() {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when external storage is not available; then nothing is
        // deleted.
        if (dir != null) {
            // Only entries directly in the folder are removed.
            for (File file : dir.listFiles()) {
                file.delete();
            }
        }
    }

    /**
     * A place to stop in the debugger, from the debug menu.
     */
    public static void initLog() {
        serviceLog.info("debugger breakpoint");
    }

    /**
     * Finds the section a name such as "@someone" stands for.
     */
    public final void lookupSection(User user, String name, ApiCallback callback) {
        new LookupSectionRequest(this, user).lookup(name, callback);
    }

    /**
     * Fetches the social details (comments, likes, shares) of the items with these ids.
     */
    public final void fetchItems(List ids, ResultCallback callback) {
        // Made for the current user at the time of the call.
        new CommentaryRequest(this, getUser()).fetch(ids, callback);
    }

    /**
     * No setting of this app hides the video controls.
     */
    public final boolean hidesPlaybackControls() {
        return false;
    }

    // -- item actions and the social card

    /** Offers hide source, follow author and block author in the item menus. */
    public boolean extendedMenuEnabled = true;
    public boolean authorMenuEnabled = true;
    /** Set while a sign-in or an account change runs; the social card's taps wait for it. */
    public volatile boolean sessionActive;

    public final boolean isSessionActive() {
        // The field is volatile, so a value set on one thread is seen by the social card's thread
        // without a lock.
        return sessionActive;
    }

    // -- start and home screen

    public boolean flipsterAutoShow;
    /**
     * Made once, under the instance lock, by getConfigLoader.
     */
    private ConfigLoader configLoader;

    /**
     * The loader of config.json; the first call asks the server for the file, and for
     * services.json: sections, sync and sharing look the services up before any drawer opens.
     */
    public final synchronized ConfigLoader getConfigLoader() {
        // The method is synchronized, so concurrent first callers make one loader and one
        // services.json fetch.
        if (configLoader == null) {
            configLoader = new ConfigLoader();
            configLoader.start();
            // The callback runs on the request's thread; setServices locks the instance before it
            // changes the map.
            loadFile("services.json", new FetchCallback() {
                public void onResponse(String url, byte[] data) throws IOException {
                    // A null body leaves the known services as they are.
                    if (data != null) {
                        // If decoding throws, the services stay as they are, and LoadFileRequest
                        // logs the exception.
                        setServices(new JsonDecoder(data).readServices().services);
                    }
                }

                public void onError(String message) {
                    serviceLog.warning("services.json not loaded: %s", message);
                }

                public void onMaintenance(String message) {
                    // Maintenance is only logged, like any other failure.
                    onError(message);
                }
            });
        }
        return configLoader;
    }

    public final boolean hasServerConfig() {
        // Each status method goes through getConfigLoader, so whichever is called first also
        // starts both fetches.
        return getConfigLoader().isLoaded();
    }

    /**
     * config.json, or null while it has not arrived.
     */
    public final AppConfig getServerConfig() {
        return getConfigLoader().getConfig();
    }

    public final AppConfig getConfig() {
        return getServerConfig();
    }

    /**
     * True once the fetch of config.json has ended, with the file or without.
     */
    public final boolean isReady() {
        // Can be true while hasServerConfig is false, when the fetch failed; getServerConfig then
        // returns null.
        return getConfigLoader().isFinished();
    }

    /**
     * By the country the server saw the last request come from.
     */
    public final boolean isInChina() {
        // With no country stored this is false.
        return "cn".equals(settings.getString("country_code", null));
    }

    /**
     * The first screen of this run has checked the device: the run counts as a launch.
     */
    public final void onCompatibilityChecked() {
        // apply writes in the background; the new count is the application's launch count plus
        // one.
        settings.edit().putInt("launchCount", FlipboardApplication.getLaunchCount() + 1).apply();
    }

    public final void setCurrentActivity(Activity activity) {
    }

    /**
     * Looks up a web link the app was asked to open.
     */
    public final void openUrl(User user, String url, ApiCallback callback) {
        new OpenUrlRequest(this, user).open(url, callback);
    }

    // The content drawer: its state, the services it lists, search.

    /**
     * The entries of the drawer page that was showing when the drawer stopped, kept with savedState.
     */
    public List savedItems;

    /**
     * The languages the content guide comes in, and the one it was served in.
     */
    public List sectionList;
    /**
     * The last language in sectionList marked selected. If none is marked, it keeps its previous
     * value.
     */
    public LanguageInfo defaultSection;

    private SectionManager drawerState;

    /**
     * Made on first use; it outlives the drawer activities.
     */
    public final synchronized SectionManager getDrawerState() {
        if (drawerState == null) {
            // Made under the instance lock, so only one SectionManager is ever made.
            drawerState = new SectionManager(context);
        }
        return drawerState;
    }

    public final void setSectionListInfo(List info) {
        sectionList = info;
        // Example: for [en (selected), de, fr (selected)], defaultSection ends as fr, because
        // later matches overwrite earlier ones.
        for (LanguageInfo language : (List<LanguageInfo>) info) {
            if (language.selected) {
                defaultSection = language;
            }
        }
    }

    /**
     * The services of services.json become the known ones, by id; a file without them adds none.
     */
    final synchronized void setServices(List list) {
        if (list == null)
            return;
        // Each service is added or replaced by id; ids that are absent from the list stay known.
        for (ServiceInfo service : (List<ServiceInfo>) list) {
            // Keyed by the string form of the id, as the lookups expect.
            services.put(Text.asString(service.id), service);
        }
    }

    /**
     * A service that is not known is made up from its id alone and known from then on.
     */
    public final synchronized ServiceInfo getOrCreateService(Text id) {
        ServiceInfo service = (ServiceInfo) services.get(Text.asString(id));
        if (service == null) {
            service = new ServiceInfo();
            service.id = id;
            // name, title and displayName are all set to the id, so every place that shows the
            // service shows its id.
            service.name = service.title = service.displayName = id;
            // Once stored, hasService and requiresLogin return true for this id.
            services.put(Text.asString(id), service);
        }
        return service;
    }

    public final FlapClient getSearchManager() {
        return this;
    }

    public final void trackEvent(String name) {
        // Each call builds and submits a new Analytics event with this name.
        new Analytics(name).submit();
    }

    /**
     * A user's events, which it tells the app of (User's constructor): its sections changed, an
     * account added or removed.
     */
    public final void onEvent(Object sender, Object event, Object data) {
        // The events are compared by identity and the data is passed on unchanged; other events
        // are ignored.
        if (event == SyncStatus.SECTIONS_CHANGED) {
            observers.notifyObservers(AccountEventType.SECTIONS_CHANGED, data);
        } else if (event == SyncStatus.ACCOUNT_ADDED) {
            observers.notifyObservers(AccountEventType.ADD_ACCOUNT, data);
        } else if (event == SyncStatus.ACCOUNT_REMOVED) {
            observers.notifyObservers(AccountEventType.REMOVE_ACCOUNT, data);
        }
    }

    // -- first run

    /**
     * The first-run screen's topics and services, from config.json's firstLaunch block; waits for
     * the file up to 10 s when it has not arrived yet.
     */
    public final FirstRunConfig loadFirstLaunchSections() throws IOException {
        try {
            // waitUntil gets an absolute time: now plus 10000 ms.
            getConfigLoader().waitUntil(System.currentTimeMillis() + 10000);
        } catch (InterruptedException e) {
            // The interruption becomes an InterruptedIOException, so callers handle a single
            // IOException type.
            throw new InterruptedIOException();
        }
        // A timeout and a failed fetch both end here.
        if (!hasServerConfig()) {
            throw new IOException("config.json not loaded");
        }
        return getServerConfig().firstLaunch;
    }

    /**
     * A signed-in user gives way to one without a uid, who gets the first run's sections.
     */
    public final void switchToGuestUser() {
        // A user without a uid is kept and nothing is reset.
        if (user.hasUid()) {
            setUser(new User("0"));
            resetSections();
        }
    }

    /**
     * The user has sections with items: later starts go to the home screen.
     */
    public final void completeFirstRun() {
        // commit writes before returning, so a crash right after still skips the first run next
        // time.
        settings.edit().putBoolean("do_first_launch", false).commit();
    }

    /**
     * Takes back the sections of a first run that failed and opens its screen afresh.
     */
    public final void retryFirstRun() {
        // The sections are removed before the screen starts, so it opens with none.
        user.removeAllSections();
        // NEW_TASK is needed from this context. CLEAR_TOP closes any screens above a
        // FirstRunActivity that is already open.
        context.startActivity(new Intent(context, FirstRunActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * The address DetailActivity opens for a link of the config or of an item.
     */
    public final String getDetailUrl(Text link) {
        return link.toString();
    }
}
