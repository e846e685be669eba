package flipboard.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import flipboard.io.AccountState;
import flipboard.activities.WidgetConfigActivity;
import flipboard.io.JsonDecoder;
import flipboard.io.JsonEncoder;
import flipboard.model.FeedItem;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.SectionEvent;
import flipboard.util.EventListener;
import flipboard.util.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * {@link FlipboardWidgetManager} is a singleton object that implements the
 * {@link EventListener} callback to listen for {@link Section} refresh events.
 */
public final class FlipboardWidgetManager implements EventListener {
	private final Context context;

	static Logger2 log = Logger2.getLogger("widget");

	/**
	 * usedIds keeps shown ids oldest first for trimming, and usedIdSet mirrors it for fast lookup;
	 * both must change together.
	 */
	private final List usedIds;
	private final Set usedIdSet;

	/**
	 * The content section that populates the widgets.
	 */
	Section section;

	/**
	 * Set by an EXCEPTION event and cleared at the next END_UPDATE, so a failed refresh skips
	 * exactly one widget update.
	 */
	boolean updateFailed;
	long lastWidgetUpdate;
	boolean refreshOnLogin;
	private SharedPreferences prefs;

	long lastSyncTime;
	int widgetCount;

	static FlipboardWidgetManager instance;

	@Override
	public final void onEvent(Object o, Object subject, Object obj) {
		Section section = (Section)o;
		SectionEvent update = (SectionEvent)subject;
		// Events from any section other than the current one are ignored.
		if (section == this.section && update == SectionEvent.EXCEPTION) {
			this.updateFailed = true;
		}
		if (section == this.section && update == SectionEvent.END_UPDATE) {
			if (this.updateFailed) {
				this.updateFailed = false;
			} else if (section.hasItems()) {
				updateWidgets(false);
			}
		}
	}

	/**
	 * Synchronized so that only one instance is ever created; later calls ignore their context
	 * argument.
	 */
	public static synchronized FlipboardWidgetManager getInstance(Context context) {
		if (instance == null)
			instance = new FlipboardWidgetManager(context);
		return instance;
	}

	private FlipboardWidgetManager(Context context) {
		this.context = context;
		this.usedIds = new ArrayList();
		this.usedIdSet = new HashSet();
		this.prefs = context.getSharedPreferences("widget_state", Context.MODE_PRIVATE);

		// Bias lastSyncTime back 5 hours
		this.lastSyncTime = System.currentTimeMillis() - 5 * 60 * 60 * 1000;

		this.widgetCount = this.prefs.getInt("widget_count", 0);

		// Initialize the list of used ids; it tracks the articles that have
		// been displayed in the widget; it's used to prevent the same articles
		// to be displayed again
		loadUsedIds();

		// Needs MainApp.instance and its user to exist before the first getInstance call.
		this.section = MainApp.instance.getUser().getCoverStories();
		this.section.addObserver(this);
		MainApp.instance.addObserver(new SectionResetListener(this));
		AccountState.instance.addObserver(new AccountLoginListener(this));
	}
	
	final void countWidgets() {
		int count = 0;
		Class[] widgetClasses = new Class[]{FlipboardWidgetSmall.class, FlipboardWidgetMedium.class};
		for (Class cls : widgetClasses) {
			AppWidgetManager widget = AppWidgetManager.getInstance(this.context);
			int[] ids = widget.getAppWidgetIds(new ComponentName(this.context, cls));
			for (int id : ids) count++;
		}
		saveWidgetCount(count);

	}
	
	/**
	 * Negative counts become 0, and prefs are written only when the count changes; 0 removes the
	 * key, which reads back as 0.
	 */
	private void saveWidgetCount(int count) {
		if (count < 0) count = 0;
		if (this.widgetCount != count) {
			this.widgetCount = count;
			if (count == 0)
				this.prefs.edit().remove("widget_count").commit();
			else
				this.prefs.edit().putInt("widget_count", count).commit();
		}
	}
	
	static boolean isLoggedIn() {
		return MainApp.instance.getUser().hasUid();
	}

	final synchronized void clearUsedIds() {
		this.usedIds.clear();
		this.usedIdSet.clear();
		saveUsedIds();
	}

	public final void refreshWidgets() {
		updateWidgets(false);
	}
	
	final int updateWidgets(boolean ignoreThrottle) {
		int count = -1;
		// Returns -1 without broadcasting if lastWidgetUpdate is within the last 60 000 ms, unless
		// ignoreThrottle is set.
		boolean okToUpdate = ignoreThrottle || this.lastWidgetUpdate < System.currentTimeMillis() - 60 * 1000;
		if (!okToUpdate) { 
			return -1;
		}
		this.lastWidgetUpdate = System.currentTimeMillis();

		count = 0;
		Class[] widgetClasses = new Class[]{FlipboardWidgetSmall.class, FlipboardWidgetMedium.class};
		for (Class cls : widgetClasses) {
			AppWidgetManager widget = AppWidgetManager.getInstance(context);
			int[] ids = widget.getAppWidgetIds(new ComponentName(context, cls));
			for (int id : ids) {
				// One broadcast per widget id, each carrying a single-id array.
				Intent update = new Intent(context, cls);
				update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
				update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				context.sendBroadcast(update);
				count++;
			}
		}
		saveWidgetCount(count);
		return count;
	}

	/**
	 * Returns the current content to be displayed in the widgets.
	 */
	public final synchronized Section getSection() {
		// An empty or missing item list triggers a reload of the current section.
		if (this.section != null && (this.section.getItems() == null || this.section.getItems().size() == 0)) {
			MainApp.instance.getUser().loadSectionItems(this.section);
		}
		// Above 20 entries, the 10 oldest are dropped; 21 entries leave 11.
		if (this.usedIds.size() > 20) {
			trimUsedIds(10);
		}
		return this.section;
	}

	private void trimUsedIds(int maxToTrim) {
		if (this.usedIds.size() > 0) {
			// Remove the oldest used ids: maxToTrim or half of the entries,
			// whichever is less, but at least one.
			List removed = this.usedIds.subList(0, Math.max(1, Math.min(maxToTrim, this.usedIds.size() / 2)));
			for (Object id : removed)
				this.usedIdSet.remove(id);
			// Clearing the subList view removes those entries from usedIds, so the set is updated
			// before the clear. With 3 entries and maxToTrim 5, max(1, min(5, 1)) removes 1.
			removed.clear();
			saveUsedIds();
		}
	}

	/**
	 * Fetches the next adequate item to be displayed in the widget.
	 */
	public final synchronized WidgetItem nextItem(Section section, long minLoadingTime) {
		List items = section.ensureItems();
		int count = items.size();

		for (int attempt = 0; attempt < 2 && count > 0; attempt++) {
			for (int i = 0; i < count; i++) {
				FeedItem item = (FeedItem) items.get(i);
				// Only a used item's id goes into the set and the list, so a rejected item is tried
				// again on a later call.
				if (!this.usedIdSet.contains(item.id)) {
					WidgetItem wi = new WidgetItem(item);
					boolean readyToUse = isUsable(wi);
					if (readyToUse && (minLoadingTime < 0 || wi.waitForImages(minLoadingTime))) {
						this.usedIdSet.add(item.id);
						this.usedIds.add(item.id);
						saveUsedIds();
						return wi;
					}
				}
			}
			// Frees up to five of the oldest shown ids before the second pass.
			trimUsedIds(5);
		}
		return null;
	}

	/**
	 * An item qualifies if its status is 0, its cover is more than 200 wide, and the cover is
	 * cached. For albums the width comes from the first album item.
	 */
	private static boolean isUsable(WidgetItem wi) {
		if (wi.item.status != 0) {
			return false;
		}
		if (wi.item.type.equals("album") && wi.item.albumItems != null && wi.item.albumItems.size() > 0 && ((FeedItem) wi.item.albumItems.get(0)).width > 200 && wi.coverUrl != null) {
			return (WidgetItem.isCached(wi.coverUrl));
		}

		return wi.item.width > 200 && wi.coverUrl != null && wi.item.status == 0 && (WidgetItem.isCached(wi.coverUrl));
	}

	private void loadUsedIds() {
		try {
			String serialized = this.prefs.getString("used_ids", null);
			if (serialized != null) {
				// Any read error is logged, and whatever ids were added before it are kept.
				for (Object id : new JsonDecoder(serialized.getBytes()).readIds()) {
					this.usedIds.add(id);
					this.usedIdSet.add(id);
				}
			}
		} catch (Throwable t) {
			Logger2.main.error(t);
		}
	}

	private void saveUsedIds() {
		try {
			String us = new String(JsonEncoder.encode(this.usedIds));
			this.prefs.edit().putString("used_ids", us).commit();
		} catch (IOException e) {
			Logger2.main.error(e);
		}
	}
	
	/**
	 * Stored in seconds, with -1 when absent; 14400 gives 14 400 000 ms.
	 */
	public final long getUpdateInterval() {
		int updateIntervalInSeconds = this.prefs.getInt("widget_updates", -1);
		long updateInterval = updateIntervalInSeconds * 1000L;
		return updateInterval;
	}

	public final void configureWidgets() {
		if (!this.prefs.contains("widget_updates")) {
			Intent showConfiguration = new Intent(this.context, WidgetConfigActivity.class);
			showConfiguration.setAction("configure_widget");
			// NEW_TASK is needed because this context is not an Activity.
			showConfiguration.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(showConfiguration);
		} else {
			long updateInterval = getUpdateInterval();
			scheduleUpdates(updateInterval, true);
		}
	}

	/**
	 * Schedules a given update interval, persisting the update interval if
	 * asked for.
	 * 
	 * @param saveInterval
	 *            <code>true</code> if the update interval is to be persisted to
	 *            preferences
	 */
	public final void scheduleUpdates(long updateInterval, boolean saveInterval) {
		AlarmManager alarm = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
		Intent updater = new Intent(this.context, AlarmReceiver.class);
		updater.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// The same request code and intent give the same PendingIntent, so cancel and rescheduling
		// affect the existing alarm.
		PendingIntent pi = PendingIntent.getBroadcast(this.context, 0, updater, 0);
		if (updateInterval > 0) {
			// ELAPSED_REALTIME does not wake the device; the first update fires one interval from
			// now.
			alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + updateInterval, updateInterval, pi);
		} else {
			alarm.cancel(pi);
		}
		if (saveInterval) {
			// Stored in whole seconds, so 1500 ms is saved as 1. A negative interval removes the
			// key, and configureWidgets then shows the configuration screen again.
			if (updateInterval >= 0) {
				int updateSeconds = (int) (updateInterval / 1000);
				this.prefs.edit().putInt("widget_updates", updateSeconds).commit();
			} else {
				this.prefs.edit().remove("widget_updates").commit();
			}
		}
	}

	/**
	 * Receives alarms from the {@link AlarmManager}, prompting to update the widget.
	 */
	public static class AlarmReceiver extends BroadcastReceiver {
		/**
		 * Called when the alarm signals that the update interval has arrived.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 6 hours is 21 600 000 ms. The alarm is cancelled only when no widgets exist; a
			// throttled call returns -1 and keeps it.
			if (MainApp.instance.getUser().isRecentlyActive(6 * 60 * 60 * 1000)) {
				// the app was active recently; skip this update
			} else {
				FlipboardWidgetManager manager = FlipboardWidgetManager.getInstance(context);
				int count = manager.updateWidgets(false);
				if (count == 0) {
					manager.scheduleUpdates(-1, false);
				}
			}
		}
	}

}
