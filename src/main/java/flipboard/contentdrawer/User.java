/*
 * Keeps the local model of one user: its ordered section list, its linked accounts and a UserState
 * that is synchronized with the server, with storage changes run as named transactions through
 * MainApp. Section edits such as insert, delete, move and mute go through syncWithState with an
 * action whose apply() result decides whether to sync. When it does, a copy of userState plus
 * every section except cover stories becomes pendingState, and a timer on the shared app timer is
 * started. Server results come back through sync, syncThen and sendUserState and are merged by
 * applyUserState. syncLock guards pendingState, syncTimer and applyingSync, and observers hear
 * sync status and SECTIONS_CHANGED through notifyObservers.
 */
package flipboard.contentdrawer;

import android.content.SharedPreferences;

import flipboard.io.AccountState;
import flipboard.a.Analytics;
import flipboard.data.Text;
import flipboard.io.JsonEncoder;
import flipboard.model.FeedItem;
import flipboard.c.SectionData;
import flipboard.model.SectionRef;
import flipboard.model.UserState;
import flipboard.c.UrlSource;
import flipboard.util.BaseModel;
import flipboard.util.Callback;
import flipboard.util.EventListener;
import flipboard.util.Logger2;
import flipboard.util.StringFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 * The user model class. The user model exists to keep track of the local state of the user.
 *
 *
 */
public final class User extends BaseModel implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final Logger2 log = Logger2.get("service");

	/**
	 * The string "0" means no uid: hasUid compares against it, and setUid refuses it.
	 */
	public String uid;
	/**
	 * Iterations here tolerate deletes and inserts made during the loop because this is a
	 * CopyOnWriteArrayList, but sortSections swaps in a new list object, so a reference held
	 * across a sort goes stale.
	 */
	public List sections;
    /**
     * getSection searches this before sections, and forEachSection and hasSection include it, but
     * deleteSection only finds entries that are also in sections.
     */
    List pendingSections;
	/**
	 * Keyed by "primary:secondary", as built in hasAccountFor and updateAccounts; getAccount
	 * ignores the key and scans values by service.
	 */
	public final Map accounts;

	/**
	 * Set when syncThen starts a fetch; isSyncRetryDue waits 120000 ms (two minutes) from it.
	 */
	private long lastSyncAttempt;
	private final int version;

	UserState userState = new UserState(); // state that is synchronized with the server.
    private boolean showStatusUpdates;
	Section coverStories;

	/**
	 * While SYNC_STARTED, sync skips a second fetchFeed; the two terminal states release the
	 * one-shot sync callbacks.
	 */
	private SyncStatus syncState;
	/**
	 * Guards pendingState, syncTimer, applyingSync and syncStartTime in syncWithState and
	 * scheduleSync.
	 */
	Object syncLock;
	/**
	 * Listeners passed to sync(EventListener); each observes until the next SYNC_FAILED or
	 * SYNC_SUCCEEDED.
	 */
	private ArrayList syncCallbacks;
	/**
	 * State waiting to be sent; built in syncWithState from userState plus current sections.
	 */
	UserState pendingState;
	TimerTask syncTimer;
	/**
	 * True while applyUserState merges server sections, so the inserts and deletes it makes do not
	 * build a new pendingState.
	 */
	boolean applyingSync;
	/**
	 * Set when a pending state is built and reset to 0 once a server state replaces userState; a
	 * positive value after loading makes the constructor sync again.
	 */
	long syncStartTime;
	/**
	 * Time of the last refresh; 600000 ms (ten minutes) since it marks sections dirty on load and
	 * makes needsRefresh true.
	 */
	long lastRefreshTime;
	/** When a screen of the app was last left; set by FlipboardActivity. */
	public long lastActiveTime;

	/**
	 * Attached to every section that insertSection adds, so a section's RELOGIN event reaches the
	 * login screen.
	 */
	final EventListener sectionListener;

	/**
	 * The collections and syncLock are created before any load task runs, because those tasks and
	 * initSections fill them. The user state loads only with a uid, while accounts always load.
	 */
	public User(String uid) {
		super();

		sections = new CopyOnWriteArrayList();
        pendingSections = new ArrayList();
		version = 0;
		accounts = new HashMap();
		syncLock = new Object();
		syncCallbacks = new ArrayList();

		this.uid = uid;
		sectionListener = new UserEventHandler(this);
		addObserver(MainApp.instance);

		initListeners();

        if (hasUid()) {
            MainApp.instance.runInTransaction("userstate", new LoadUserStateTask(this));
        }

        MainApp.instance.runInTransaction("accounts", new LoadAccountsTask(this));

        initSections();

        // A sync that was pending when the state was stored is rebuilt from the loaded sections
        // and scheduled again.
        if (syncStartTime > 0L) {
            syncWithState(null);
        }

        SharedPreferences prefs = MainApp.instance.settings;
        showStatusUpdates = prefs.getBoolean("show_status_updates", true);
        prefs.registerOnSharedPreferenceChangeListener(this);

        // A user with no stored state counts as failed, so the first sync call starts a fetch.
        syncState = hasUserState() ? SyncStatus.SYNC_SUCCEEDED : SyncStatus.SYNC_FAILED;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if("show_status_updates".equals(key)) {
            showStatusUpdates = prefs.getBoolean("show_status_updates", true);
		}
	}

	/**
	 * A uid is set once: "0" throws, a different uid throws, and the same uid does nothing. The
	 * first set stores the uid on saved sections, registers this user with MainApp, resets
	 * sections, runs EnsureUserRowTask and saves the state, in that order.
	 */
	public void setUid(String uid) {
		if(uid.equals("0")) {
			throw new IllegalArgumentException("cannot set a user's uid to 0");
		}
        if(hasUid()) {
        	if(!this.uid.equals(uid)) {
                throw new IllegalArgumentException(
                        StringFormat.format(
                                "warning new uid doesn't match existing: %s vs %s",
                                uid,
                                this.uid));
			}
        } else {
            this.uid = uid;

            long start = System.currentTimeMillis();
            MainApp.instance.runInTransaction("sections", new UpdateSectionsUidTask(this, uid));

            MainApp.instance.setUser(this);
            MainApp.instance.resetSections();

            initListeners();

            updateUserState();
		}
    }

    public boolean hasNoFlipboardAccount() {
        return getAccount("flipboard") == null;
    }

	public boolean hasUid() {
		return !uid.equals("0");
	}

    /**
     * A user without a stored state starts with an empty one, which has no document until a sync.
     */
    public boolean hasUserState() {
        return !userState.isEmpty();
	}

	/**
	 * Linear scan of the account values; when several accounts share a service, which one comes
	 * back depends on HashMap order.
	 */
	public Account getAccount(String service) {
		for(Account a : (Collection<Account>) accounts.values()) {
			if(a.service.equals(service)) {
                return a;
            }
		}
		return null;
	}

	public boolean hasAccount(String service) {
        return getAccount(service) != null;
	}

	public boolean hasAccountFor(Text primary, Text secondary) {
		return accounts.get(primary+":"+secondary) != null;
	}

	/**
	 * Makes the stored accounts match the two lists. A null list counts as empty, so two nulls
	 * remove every account. Keys found in neither list are deleted, then every listed account is
	 * saved, with linked ones built with the true flag. Example: with stored a:x and b:y and
	 * allAccountTypes [a:x], b:y is deleted and a:x is saved again.
	 */
	public void updateAccounts(List allAccountTypes, List linkedAccounts) {

		// lookup table of accounts that are still in use, determine which
		// accounts no longer exist
		Set currentAccounts = new HashSet();

		if(allAccountTypes != null) {
            for(UrlSource urlSource : (List<UrlSource>)allAccountTypes) {
				currentAccounts.add(urlSource.primary + ":" + urlSource.secondary);
			}
		}

		if(linkedAccounts != null) {
            for(UrlSource urlSource : (List<UrlSource>)linkedAccounts) {
				currentAccounts.add(urlSource.primary + ":" + urlSource.secondary);
			}
		}

		List obsoleteAccounts = new ArrayList();

		for(Map.Entry<String, Account> entry : (Set<Map.Entry<String, Account>>) accounts.entrySet()) {
			if(!currentAccounts.contains(entry.getKey())) {
				obsoleteAccounts.add(entry.getValue());
			}
		}

		// remove old accounts
		removeAccounts(obsoleteAccounts);

		if(allAccountTypes != null) {
            for(UrlSource urlSource : (List<UrlSource>)allAccountTypes) {
				addAccount(new Account(urlSource));
			}
		}

		if(linkedAccounts != null) {
            for(UrlSource urlSource : (List<UrlSource>)linkedAccounts) {
				addAccount(new Account(urlSource, true));
			}
		}
	}

    /**
     * Matches either the section id or the unread remote id; a pending section wins over a loaded
     * one with the same id.
     */
    public Section getSection(String remoteId) {
        for(Section section : (List<Section>) pendingSections) {
            if(remoteId.equals(section.getSectionId()) || remoteId.equals(section.getUnreadRemoteId())) {
                return section;
            }
        }

        for (Section section : (List<Section>) sections) {
            if (remoteId.equals(section.getSectionId()) || remoteId.equals(section.getUnreadRemoteId())) {
                return section;
            }
        }

        return null;
    }

	private void addAccount(Account account) {
		MainApp.instance.runInTransaction("accounts", new SaveAccountTask(this, account));
	}

	public void removeAccounts(List obsoleteAccounts) {
		MainApp.instance.runInTransaction("accounts",
                new DeleteAccountsTask(this, obsoleteAccounts));
	}

    /**
     * Only private sections of the service are passed to the callback: loaded ones first, then
     * pending ones.
     */
    private void forEachSection(String service, Callback callback) {
        for (Section section : (List<Section>) sections) {
            if (section.isPrivate() && service.equals(section.getService())) {
                callback.apply(section);
            }
        }

        for (Section section : (List<Section>) pendingSections) {
            if (section.isPrivate() && service.equals(section.getService())) {
                callback.apply(section);
            }
        }
    }

	/**
	 * Matches are collected before any delete, so neither list is changed while forEachSection
	 * walks it; a match that is only pending is logged and skipped by deleteSection.
	 */
	public void removeSectionsByService(String service) {
		List removals = new ArrayList();

        forEachSection(service, new SectionSelectionCallback(this, removals));

        for (Section section : (List<Section>) removals) {
            deleteSection(section, true, true);
        }
	}

	public boolean hasSection(Section section) {
		return sections.contains(section) || pendingSections.contains(section);
	}


    /**
     * Fetches when there is no state or the notified id differs from the local one; an equal id
     * means the local copy is current.
     */
    public void onUserStateChanged(int id) {
		if(userState == null || id != userState.getId()) {
            sync(null);
		}
	}

    /**
     * The checker's apply() runs first, under syncLock, before any other test, so a passed action
     * always takes effect even when there is no uid, a merge is underway or the device is offline.
     * A sync is prepared only when there are at least two sections, because cover stories alone do
     * not count. The state is built even offline, but then nothing is scheduled and
     * SyncNeededUpdate does not run. That transaction runs after the lock is released.
     */
    public void syncWithState(Validatable stateChecker) {
        synchronized (syncLock) {
            boolean valid = stateChecker == null || stateChecker.apply();

    		if(!hasUid()) {
    			return;
    		}

            if(applyingSync || !valid) {
                return;
            }

    		if(sections.size() > 1) {

                pendingState = new UserState(userState);

                syncStartTime = System.currentTimeMillis();

                for (Section section : (List<Section>) sections) {
                    if(section != coverStories) {
                        pendingState.addSection(section.getSectionDataRef());
                    }
                }

                if(!AccountState.Connectivity.isConnected()){
    				return;
    			}

                scheduleSync(5000);
            } else {
                log.info("not sync'ng after state change: there's only %d sections on client!", sections.size());
                return;
            }
        }

        MainApp.instance.runInTransaction("userstate", new SyncNeededUpdate(this));
	}

    /**
     * Shortens the wait to 100 ms, but only when a state is already pending.
     */
    public void scheduleSyncSoon() {
        if(pendingState != null) {
            scheduleSync(100);
        }
    }

    /**
     * The old timer is cancelled before a new one is set, so edits made within the 5000 ms window
     * collapse into one send. With no pending state, this only cancels.
     */
    private void scheduleSync(long delay) {
        synchronized (syncLock) {
        	if(syncTimer != null) {
        		syncTimer.cancel();
        	}
        	if(pendingState != null) {
                syncTimer = new SyncTimerTask(this);
        		MainApp.instance.timer.schedule(syncTimer, delay);
        	}
        }
    }

    public void sync() {
		sync(null);
    }

    /**
     * The handler is registered before the uid check, so with no uid it still hears SYNC_FAILED
     * and is removed right away. Otherwise a fetch starts unless one is running, and the id sent
     * is -1 when there is no state.
     */
    public void sync(EventListener syncHandler) {
		FlapClient client = MainApp.instance.getBaseInstance();

		if(syncHandler != null) {
			synchronized(syncCallbacks) {
                syncCallbacks.add(syncHandler);
                addObserver(syncHandler);
			}
		}

		if(!hasUid()) {
			setSyncState(SyncStatus.SYNC_FAILED);
		} else {
			switch(syncState) {
			case SYNC_STARTED:
				// a sync is already in progress
				break;
			default:
                setSyncState(SyncStatus.SYNC_STARTED);

                client.fetchFeed(this, userState == null ? -1 : userState.getId(), new SyncResultHandler(this));
			}
		}
	}

	/**
	 * Sends the given state to the server.
	 */
	void sendUserState(UserState state, long startTime, boolean retry) {
		// The callback receives the state, start time and retry flag, so the outcome can be
		// matched to this send.
		MainApp.instance.getBaseInstance().fetchSection(this, state,
                new SyncResultCallback(this, state, startTime, retry));
	}

	/**
	 * Applies a state received from the server to the local sections.
	 */
	void applyUserState(UserState state) {
		int currentId = getUserStateId();

		if(state.getId() == currentId) {
			refreshAccountSections(null);
		} else if(state.data.partial && state.getId() < currentId) {
			userState.data.settings = state.data.settings;
		} else {
			userState = state;
			syncStartTime = 0L;
			updateUserState();

			Set remoteIds = new HashSet();
			for(SectionData info : (List<SectionData>) state.data.sectionList.entries) {
				remoteIds.add(info.remoteId);
			}

			// The new state is already stored at this point; only the local sections are kept when
			// the server lists none.
			if(remoteIds.size() == 0) {
				log.info("refusing to nuke all my sections on a user sync: %s", state);
				return;
			}

			applyingSync = true;
			MainApp app = MainApp.instance;
			try {
				// drop local sections the server no longer knows about
				for(int i = sections.size() - 1; i >= 0; i--) {
					Section section = (Section) sections.get(i);
					if(!remoteIds.contains(section.getSectionId()) && !remoteIds.contains(section.getRemoteId())) {
						deleteSection(section, false, false);
					}
				}

				Iterator iterator = state.data.sectionList.entries.iterator();
				// Server entries are numbered from 1 because position 0 belongs to cover stories.
				int pos = 1;
				boolean changed = false;
				boolean reordered = false;

				while(iterator.hasNext()) {
					SectionData info = (SectionData) iterator.next();
					Section candidate = new Section(info);
					// insertSection returns an existing equal section instead of the candidate, so
					// identity tells a new section from a known one.
					Section section = insertSection(candidate, -1, false, false);
					boolean added = section == candidate;
					changed |= added;

					// Example: if the server lists A then B, and the local B has pos 1, B gets pos
					// 2 and is saved, and the list is re-sorted after the loop.
					if(section.getPos() != pos) {
						section.setPos(pos);
						saveSection(section, false);
						reordered = true;
					}

					// A new section for a service that needs login and has no account becomes a
					// placeholder. A placeholder whose account now exists becomes a normal section
					// with its removed flag set. Any other new section only gets that flag.
					if(added && app.requiresLogin(section.getSectionId()) && !hasAccount(section.getService())) {
						section.setPlaceholder(true);
					} else if(!added && section.isPlaceholder() && hasAccount(section.getService())) {
						section.setPlaceholder(false);
						section.setRemoved(true);
						changed = true;
					} else if(added) {
						section.setRemoved(true);
					}

					pos++;
				}

				if(reordered) {
					sortSections();
					notifyObservers(SyncStatus.SECTIONS_CHANGED, this);
				}

				if(changed) {
					MainApp.instance.notifySomeSectionsUpdating(false);
				}
			} finally {
				// Cleared in finally so an exception during the merge does not leave syncing
				// blocked.
				applyingSync = false;
			}
		}
	}

	public void registerListeners() {
		MainApp app = MainApp.instance;
        new SyncStatusListener(this, app);

        // The refresh task is posted for later rather than run inside this call.
        app.runLater(new RefreshTask(this, app));
 	}

	/**
	 * Sets the removed flag on every non-placeholder section, which refreshIfStale uses to choose
	 * what to fetch. A stale time of 0 then skips the age test, unless the clock has gone back.
	 */
	public void pushSync(boolean showShade) {
		if(!AccountState.Connectivity.isConnected()){
			return;
		}

		if(MainApp.instance.isFeedFrozen()) {
			return;
		}

        for (Section section : (List<Section>) sections) {
        	if(!section.isPlaceholder()) {
                section.setRemoved(true);
        	}
        }

        refreshIfStale(0);

        MainApp.instance.notifySomeSectionsUpdating(showShade);
	}

	/**
	 * Returns false when the last refresh is newer than staleTime, when offline or when the feed
	 * is frozen. Example: staleTime 600000 with a refresh five minutes ago gives false. Otherwise
	 * the refresh time is recorded as soon as the task starts, not when it finishes.
	 */
	public boolean refreshIfStale(long staleTime) {
        long now = System.currentTimeMillis();

		if((now - lastRefreshTime) < staleTime) {
			return false;
		}

		if(!AccountState.Connectivity.isConnected()){
			return false;
		}

		if(MainApp.instance.isFeedFrozen()) {
			return false;
		}

		// Only flagged, non-placeholder sections are added, and a full layout notice is sent when
		// the task reports back.
		AccountSyncTask task = MainApp.instance.getBaseInstance().newAccountSyncTask(this, true);
		for (Section section : (List<Section>) sections) {
			if (section.isRemoved() && !section.isPlaceholder()) {
				task.prepare(section, null);
			}
		}
		// the home lays its pages out again with the new items
		task.setListener(new Runnable() {
			public void run() {
				notifyObservers(SyncStatus.SECTIONS_CHANGED, null);
			}
		});
		task.start();

		markRefreshed();
		return true;
	}

	/**
	 * True ten minutes (600000 ms) after the last refresh, and never before a state exists.
	 */
	public boolean needsRefresh(long now) {
        return hasUserState() && now - lastRefreshTime >= 600000;
	}

	public void markRefreshed() {
		lastRefreshTime = System.currentTimeMillis();
		// Persisted, so the constructor's load can read the refresh time back.
		MainApp.instance.runInTransaction("userstate", new SaveLastRefreshTask(this));
	}

	/**
	 * True when a screen of the app was left within the last ms milliseconds.
	 */
	public boolean isRecentlyActive(long ms) {
		return System.currentTimeMillis() - lastActiveTime < ms;
	}

	public boolean isSyncRetryDue(long now) {
		return hasUserState() && now - lastSyncAttempt >= 120000;
	}

	public void syncThen(Runnable action) {
		// The attempt time is recorded before the fetch, so the two-minute retry window counts
		// from the start of the request.
		lastSyncAttempt = System.currentTimeMillis();
		MainApp.instance.getBaseInstance().fetchItems(this, getUserStateId(),
                new FetchSectionsCallback(this, action));
	}

    /**
     * Observers, the one-shot callbacks among them, are notified before those callbacks are
     * removed, so they still receive the terminal status.
     */
    void setSyncState(SyncStatus s) {
        this.syncState = s;
        notifyObservers(s, null);

        switch(s) {
        case SYNC_FAILED:
        case SYNC_SUCCEEDED:
        	synchronized(syncCallbacks) {
                for(Object callback : syncCallbacks) {
                    removeObserver((EventListener)callback);
                }
        		syncCallbacks.clear();
        	}
        }
    }

    /////////////////////////////////////////
    // private methods
    /////////////////////////////////////////

    private void initListeners() {
        if(hasUid()) {
            MainApp.instance.runInTransaction("userstate", new EnsureUserRowTask(this));
        }
	}

	/**
	 * Does nothing without a uid, because the stored row is keyed by it.
	 */
	void updateUserState() {
		if(hasUid()) {
			MainApp.instance.runInTransaction("userstate", new SaveUserStateTask(this));
		}
	}

	int getUserStateId() {
		return userState == null ? -1 : userState.getId();
	}

	/**
	 * With a null account, placeholders whose service has since gained an account turn into normal
	 * sections with the removed flag set. With an account, every private section of that service
	 * gets the flag. Observers get one notice only when something changed.
	 */
	void refreshAccountSections(Account account) {
		boolean changed = false;

        for (Section section : (List<Section>) sections) {
        	if(account == null) {
	        	if(section.isPlaceholder()) {
	        		if(hasAccount(section.getService())) {
		                section.setPlaceholder(false);
		                section.setRemoved(true);
	
		                changed = true;
	        		}
	        	}
        	} else {
        		if(section.isPrivate() && section.getService().equals(account.service)) {
	                section.setRemoved(true);
	                changed = true;
        		}
        	}
        }

		if(changed) {
			MainApp.instance.notifySomeSectionsUpdating(false);
		}
	}

	/**
	 * Loads the stored sections and makes sure cover stories come first.
	 */
	private void initSections() {
		List sectionsToDelete = new ArrayList();

		long start = System.currentTimeMillis();

		MainApp app = MainApp.instance;

		// Load time counts as dirty when the last refresh is at least ten minutes old, or when
		// none has been recorded.
		boolean dirty = (start - lastRefreshTime) >= 600000;
		app.runInTransaction("sections", new LoadSectionsTask(this, sectionsToDelete, dirty));

		// Cover stories is created only when the load did not supply one.
		if(coverStories == null) {
			coverStories = new Section("auth/flipboard/coverstories", "Cover Stories", "", "");

			addSection(coverStories, false);
            coverStories.setRemoved(true);
		}

		sortSections();

		// Cover stories is moved to the front and all positions are renumbered. Example: sorted A,
		// Cover, B becomes Cover 0, A 1, B 2.
		if(coverStories.getPos() != 0) {
			sections.remove(coverStories);
			sections.add(0, coverStories);

			int pos = 0;

            for(Object o : sections) {
                Section section = (Section) o;
                section.setPos(pos++);
			}
		}

		// Stored sections the load marked for deletion are removed and the server is told.
		if(sectionsToDelete.size() > 0) {
			MainApp.instance.runInTransaction("sections", new DeleteSectionsTask(this, sectionsToDelete));
			syncWithState(null);
		}
	}

    /**
     * The first section with a given id is kept and any later copy is deleted; the loop walks a
     * snapshot, so the deletes do not disturb it.
     */
    public void removeDuplicateSections() {
        Set<String> sectionIds = new HashSet<String>();

        for (Section section : (List<Section>) sections) {
            if (!sectionIds.add(section.getSectionId())) {
                deleteSection(section, true, true);
            }
        }
	}

	/*default*/ void sortSections() {
		// Builds a new list instead of sorting in place; a single section needs no sort.
		if(sections.size() > 1) {
			Section[] list = new Section[sections.size()];
			sections.toArray(list);

			Arrays.sort(list, new SectionOrderComparator(this));

			sections = new CopyOnWriteArrayList(list);
		}
	}

    public Section getCoverStories() {
        return coverStories;
    }

    /**
     * Returns a new list without the sections whose normalizeCoverStories returns true; changes to
     * it do not affect the user.
     */
    public List<Section> getVisibleSections() {
        List<Section> list = new ArrayList<Section>();

        for (Section section : (List<Section>) sections) {
            if (!section.normalizeCoverStories()) {
                list.add(section);
            }
        }

        return list;
    }

    public List<Section> getSectionsByService(String service) {
        // The initial capacity of half the section count is only a size hint.
        ArrayList<Section> list = new ArrayList<Section>(sections.size() / 2);

        for(Section section : (List<Section>) sections) {
            if(section.getService().equals(service)) {
                list.add(section);
            }
        }

        return list;
    }

    /**
     * Loads only when the items are null; an empty list counts as loaded.
     */
    public void loadSectionItems(Section section) {
        if (section.getItems() == null) {
            long start = System.currentTimeMillis();
            MainApp.instance.runInTransaction("sections", new LoadSectionItemsTask(this, section, start));
        }
    }

    public void addPendingSection(Section section) {
        pendingSections.add(section);
    }

    public void clearPendingSections() {
        pendingSections.clear();
    }

    /**
     * Keeps the replaced section's index. Example: a match at index 3 is deleted and the new
     * section is inserted at 3. With no match the index equals the list size.
     */
    public Section replaceSection(Section newSection) {
        int position = 0;

        // delete existing section if there is one with same id
        Section removeThis  = null;
        for (Section section : (List<Section>) sections) {
            if (section.isSameSection(newSection)) {
                removeThis = section;
                break;
            }
            position++;
        }

        if (removeThis != null) {
            deleteSection(removeThis, false, false);
        }

        // insert new
        return insertSection(newSection, position, true, false);
    }

	public Section addSection(Section section, boolean loaded) {
		return insertSection(section, -1, true, loaded);
	}

    /**
     * An equal existing section is returned unchanged with no save or notice. A new one is passed
     * to the action, saved and observed. Server actions go through removeSections with the whole
     * list, and others only notify. Loaded items clear the dirty flag.
     */
    Section insertSection(Section section, int pos, boolean serverAction, boolean loaded) {
		// check to see if a section exists that is the same section
        for (Section section2 : (List<Section>) sections) {
            if (section2.isSameSection(section)) {
                return section2;
            }
        }

        syncWithState(new InsertSectionAction(this, section, pos));

		boolean hasItems = section.getItems() != null && section.getItems().size() > 0;

        MainApp.instance.runInTransaction("sections", new SaveNewSectionTask(this, section, hasItems, loaded));

		section.addObserver(sectionListener);

		if(serverAction) {
            removeSections(sections, true);
		} else {
            notifyObservers(SyncStatus.SECTIONS_CHANGED, null);
		}

		if(hasItems) {
            section.setDirty(false);
		}

		return section;
	}

    public void removeAllSections() {
        // Runs backward from the end; cover stories is refused by deleteSection, so it always
        // stays.
        for (int i = sections.size() - 1; i >= 0; i--) {
            deleteSection((Section) sections.get(i), true, true);
        }
    }

    public void saveSection(Section section, boolean force) {
        // The current time serves as the version id; only a forced save clears the dirty flag.
        long versionId = System.currentTimeMillis();

        MainApp.instance.runInTransaction("sections",
                new SaveExistingSectionTask(this, force, section, versionId));

        if(force) {
            section.setDirty(false);
        }
    }

    /**
     * Returns null when there are no items or encoding fails. Only the first 200 items of a copy
     * are encoded, so the section's own list is untouched.
     */
    static byte[] serializeItems(Section section) {
        byte[] serializedItems = null;

		if(section.getItems() != null) {
            List items = new ArrayList(section.getItems());

            if(items.size() > 200) {
                items = items.subList(0, 200);
            }

			try {
                serializedItems = JsonEncoder.encode(items);
			} catch (IOException e) {
                Logger2.ErrorReporter.warning("CANNOT SERIALIZE section items: %s %-E", section, e);
			}
		}
        return serializedItems;
    }

	/**
	 * Callers count positions without cover stories, so non-negative values are shifted up by one.
	 * Example: a move from 0 to 2 becomes 1 to 3.
	 */
	public boolean moveSection(int fromPos, int toPos) {
		fromPos = fromPos >= 0 ? fromPos + 1 : fromPos;
		toPos = toPos >= 0 ? toPos + 1 : toPos;

		// position 0 is cover stories
		if(fromPos == 0 || toPos == 0) {
			return false;
		}

        syncWithState(new MoveSectionAction(this, fromPos, toPos));

        return true;
	}

	/**
	 * The positions list is local and reaches only the action, so any entries in it came from the
	 * action. Entries are saved one second later on the UI thread. An empty list of sections does
	 * nothing.
	 */
	public void removeSections(List sections, boolean propagate) {
		if(sections.size() != 0) {
			List positions = new ArrayList();

            syncWithState(new ReorderSectionsAction(this, sections, positions));

            if(positions.size() > 0) {
				notifyObservers(SyncStatus.SECTIONS_CHANGED, null);

                MainApp.instance.postToUiDelayed(1000, new SavePositionsRunnable(this, positions));
			} else if(propagate) {
                notifyObservers(SyncStatus.SECTIONS_CHANGED, null);
            }
		}
	}

	public boolean removeSection(Section section) {
		return deleteSection(section, true, true);
	}

	public boolean removeSectionById(String sectionId) {
	    Section section = getSection(sectionId);
	    if (section != null) {
            return deleteSection(section, true, true);
	    } else {
	        return false;
	    }
	}

	/**
	 * Returns false for cover stories, which is reported, and for a section not in the list.
	 * Otherwise the section is removed through the action and deleted from storage, and observers
	 * are told.
	 */
	boolean deleteSection(Section section, boolean propagate, boolean toServer) {
        int position = -1;

        if (section == coverStories) {
            Logger2.ErrorReporter.warning("somebody tried to remove cover stories: %-T", 0);
            return false;
        } else {
            position = sections.indexOf(section);
        }

		if(position < 0) {
			log.warning("failed to find section for deleting: %s", section.getRemoteId());
			return false;
		}

        syncWithState(new RemoveSectionAction(this, position, section, toServer));

        MainApp.instance.runInTransaction("sections", new DeleteSectionTask(this, section));

		if(propagate) {
            removeSections(sections, true);
		} else {
            notifyObservers(SyncStatus.SECTIONS_CHANGED, null);
		}

		return true;
	}

	/////////////////////////////////////////
	// Section Mute Functionality
	/////////////////////////////////////////

    public void muteItem(FeedItem item, Section section) {
        // The elapsed time covers only building the mute, and it goes to analytics.
        long start = System.currentTimeMillis();

        Text sectionKey = null;

        // A null section gives a null key.
        if(section != null) {
        	sectionKey = Text.valueOf(section.getKey());
        }

        // Only author and service fields identify a mute, so every item by that author on that
        // service matches.
        SectionRef edition = new SectionRef();
        edition.authorUsername = item.authorUsername;
        edition.authorDisplayName = item.authorDisplayName;
        edition.authorId = item.authorId;
        edition.service = item.service;

        addMute(edition, sectionKey);

        Analytics.trackMuteEvent("mute", System.currentTimeMillis() - start, section, item, edition);
    }

	/**
	 * WARNING: operates asynchronously
	 */
	public void addMute(SectionRef edition, Text sectionKey) {
        syncWithState(new ApplySectionRefAction(this, edition, sectionKey));

        updateSections();
	}

	public void removeMute(SectionRef edition, Text sectionKey) {
        syncWithState(new RemoveSectionRefAction(this, edition, sectionKey));

        updateSections();
	}

	/**
	 * determine if a particular item is muted, by itself or its source
	 */
	public boolean isItemMuted(FeedItem item, Text sectionKey) {
		// Status items are hidden while the "show_status_updates" preference is off, and the
		// onSharedPreferenceChanged listener keeps that flag current. Authors are checked on the
		// original item. Sources are checked on both the item and its original, so muting the
		// original's source also hides a reshared copy.
		if(!showStatusUpdates && item.type.equals("status")) {
			return true;
		}

        if (userState != null) {
            FeedItem origItem = item.getOriginal();

            SectionRef edition = new SectionRef();
            edition.authorUsername = origItem.authorUsername;
            edition.authorDisplayName = origItem.authorDisplayName;
            edition.authorId = origItem.authorId;
            edition.service = origItem.service;

            if(userState.isMuted(edition, sectionKey)) {
				return true;
			}

			if(item.source != null) {
                if(userState.isSourceMuted(item.source)) {
					return true;
				}
			}

            if(item != origItem && origItem.source != null) {
                if(userState.isSourceMuted(origItem.source)) {
                    return true;
                }
            }
        }

        return false;
	}

    public void muteSource(FeedItem item) {
		Text source = item.source;

		// Items with no source cannot be source-muted and are ignored.
		if(source != null) {
            syncWithState(new ApplyItemAction(this, source));
		}
	}

    private void updateSections() {
        for (Section section : (List<Section>) sections) {
            section.resetCallbacks();
        }
    }

    public UserState getUserStateCopy() {
        return new UserState(userState);
    }

    /**
     * Returns the service name of the first account found, not an account id, and null when there
     * is no state even if accounts exist.
     */
    public String getReadLaterAccountUid() {
        // Preference order: instapaper, readitlater, readability.
        if (userState != null) {
            Account account;
            account = getAccount("instapaper");
            if (account == null) {
                account = getAccount("readitlater");
            }
            if (account == null) {
                account = getAccount("readability");
            }

            if (account != null) {
                return account.service;
            }
        }
        return null;
    }

    public void unlinkAccountsExcept(String service) {
        // Accounts are collected before any is unlinked, so the map is not iterated while
        // unlinkAccount runs.
        List<Account> accountsToUnlink = new ArrayList<Account>();
        for (Map.Entry<String, Account> kv : (Set<Map.Entry<String, Account>>) accounts.entrySet()) {
            Account a = kv.getValue();
            if (a.readLater && !a.service.equals(service)) {
                accountsToUnlink.add(kv.getValue());
            }
        }
        for (Account a : accountsToUnlink) {
            MainApp.instance.unlinkAccount(a.service);
        }
    }

    public void trimSectionItems() {
    	MainApp app = MainApp.instance;

        for(Section section : (List<Section>) sections) {
        	// Sections holding more than two items drop their first one and lay out again after
        	// 1000 to 1999 ms. Example: a random 0.4 gives 1400 ms.
        	if(section.ensureItems().size() > 2) {
        		section.getItems().remove(0);

        		// delay between one and two seconds
                app.postToUiDelayed((int) (Math.random() * 1000) + 1000,
                        new SectionLayoutRunnable(this, section));
        	}
        }
    }

    public void refreshSections() {
        MainApp app = MainApp.instance;

        // One empty list instance is given to every section, and each forced save clears the dirty
        // flag.
        ArrayList<FeedItem> emptyItemsList = new ArrayList<FeedItem>(0);

        for (Section section : (List<Section>) sections) {
            section.clearTocItem();
            section.setItems(emptyItemsList);
            saveSection(section, true);
        }
    }

    public void fetchFirstUnloadedSection() {
        // Refreshes only the first section with no toc item, then stops.
        for(Section section : (List<Section>) sections) {
			if(section.getTocItem() == null ) {
                section.refresh();
				break;
			}
		}
    }

    public void logSections() {
    }

    @Override
	public String toString() {
		return StringFormat.format("User[uid=%s: %d sections, %d accounts]", uid,
				Integer.valueOf(sections.size()), Integer.valueOf(accounts.size()));
	}

	/**
	 * Unlike toString, this also prints the full account map and section list.
	 */
	public String toDebugString() {
		return StringFormat.format("User[uid=%s: %d sections, %d accounts]\n\naccounts=%s\n\nsections=%s", uid,
				Integer.valueOf(sections.size()), Integer.valueOf(accounts.size()), accounts, sections);
	}


}
