/*
 * Widget broadcasts become starts of UpdateService, which runs updateWidget for each widget id on
 * a thread of its own. updateWidget asks FlipboardWidgetManager for the section and its next item.
 * It picks the full or the compact layout by whether a cover loads, then pushes the views together
 * with a tap intent. Subclasses supply the layouts and the small or medium flag. That flag travels
 * in the service intent so the service can build a matching widget object. Placing and removing
 * widgets are reported to the manager.
 */
package flipboard.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import flipboard.activities.TOCActivity;
import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.io.CachedBitmap;
import flipboard.io.Connectivity;

/**
 * A home-screen widget showing the next unseen item of the user's cover stories. Its updates run
 * in {@link UpdateService}, since waiting for an item's images takes longer than a broadcast may.
 */
public abstract class FlipboardWidget extends AppWidgetProvider {
	/**
	 * How long an update waits for the images of an item before trying the next one.
	 */
	static final long IMAGE_WAIT = 20 * 1000;

	/**
	 * The layout with the item's cover.
	 */
	abstract RemoteViews createFullLayout(Context context);

	/**
	 * The layout without a cover, for an item whose cover can't be had.
	 */
	abstract RemoteViews createCompactLayout(Context context);

	/**
	 * Sent as the "small" extra to UpdateService, which builds a FlipboardWidgetSmall when it is
	 * true and a FlipboardWidgetMedium otherwise.
	 */
	abstract boolean isSmall();

	/**
	 * The medium layouts also show the item's source.
	 */
	abstract boolean isMedium();

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Only the ids and the size flag are sent, because the service rebuilds the widget object
		// from the flag alone.
		Intent update = new Intent(context, UpdateService.class);
		update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		update.putExtra("small", isSmall());
		context.startService(update);
	}

	/**
	 * The first widget placed asks for the update interval, unless one was chosen already.
	 */
	@Override
	public void onEnabled(Context context) {
		FlipboardWidgetManager.getInstance(context).configureWidgets();
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		FlipboardWidgetManager.getInstance(context).countWidgets();
	}

	/**
	 * Shows the next item in the widget; a tap opens the home screen at that item. With force set
	 * the item's images are waited for, otherwise an item is shown with what is at hand. When no
	 * item qualifies the widget keeps what it shows, and a logged-out user's widget is refreshed
	 * after login.
	 */
	static void updateWidget(FlipboardWidget widget, Context context, AppWidgetManager appWidgetManager, FlipboardWidgetManager manager, int appWidgetId, boolean force) {
		Section section = manager.getSection();
		// A wait of -1 is used when not forcing; with force the item's images get up to
		// IMAGE_WAIT.
		WidgetItem item = manager.nextItem(section, force ? IMAGE_WAIT : -1);
		if (item == null) {
			if (!FlipboardWidgetManager.isLoggedIn()) {
				manager.refreshOnLogin = true;
			}
			return;
		}
		CachedBitmap cover = WidgetItem.loadItem(item.coverUrl);
		// The plain image is loaded only when no cover came back, and the compact layout shows it
		// if it loads.
		CachedBitmap image = cover == null ? WidgetItem.loadItem(item.imageUrl) : null;
		RemoteViews views = cover != null ? widget.createFullLayout(context) : widget.createCompactLayout(context);
		views.setTextViewText(R.id.widget_title, item.item.getTitle());
		if (widget.isMedium() && item.item.sourceName != null) {
			views.setTextViewText(R.id.widget_source, item.item.sourceName.toString());
		}
		if (cover != null) {
			views.setImageViewBitmap(R.id.widget_image, cover.getBitmap());
			// Each loaded bitmap is released right after it is set on the views; at most one of
			// the two was loaded.
			cover.release();
		} else if (image != null) {
			views.setImageViewBitmap(R.id.widget_image, image.getBitmap());
			image.release();
		}
		Intent open = new Intent(context, TOCActivity.class);
		open.putExtra("sid", section.getRemoteId());
		open.putExtra("item", item.item.id.toString());
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The widget id serves as the request code, so each widget gets its own PendingIntent.
		// With one shared code, FLAG_UPDATE_CURRENT would overwrite every widget's tap extras with
		// the last item.
		views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, appWidgetId, open, PendingIntent.FLAG_UPDATE_CURRENT));
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * Runs one update task per widget id on a thread of its own, and stops when the last is done.
	 */
	public static class UpdateService extends Service {
		/** Tasks started and not yet finished; changed under the service's lock. */
		int runningTasks;

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// A fresh provider object is made only for its layouts and flags; it is not the
			// instance that received the broadcast.
			FlipboardWidget widget = intent.getBooleanExtra("small", false) ? new FlipboardWidgetSmall() : new FlipboardWidgetMedium();
			// images are waited for only when they can be downloaded
			boolean force = Connectivity.instance.isConnected();
			for (int appWidgetId : intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
				synchronized (this) {
					// The task is counted before its thread starts, so its finish never finds a
					// count that leaves it out.
					runningTasks++;
				}
				new Thread(new WidgetUpdateTask(this, widget, appWidgetId, force)).start();
			}
			// If the process dies the service is not restarted; the next onUpdate starts it again.
			return START_NOT_STICKY;
		}

		/**
		 * Called by each task when done, on its own thread; the count is taken down on the main
		 * thread.
		 */
		final void taskFinished() {
			MainApp.instance.postToUi(new StopServiceTask(this));
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}
}
