/*
 * Updates one app widget id through FlipboardWidget.updateWidget, passing in the service, the
 * platform widget manager and the FlipboardWidgetManager singleton.
 */
package flipboard.widget;

import android.appwidget.AppWidgetManager;

final class WidgetUpdateTask implements Runnable {
	final FlipboardWidget.UpdateService service;
	final FlipboardWidget widget;
	final int appWidgetId;
	final boolean force;

	WidgetUpdateTask(FlipboardWidget.UpdateService service, FlipboardWidget widget, int appWidgetId, boolean force) {
		this.service = service;
		this.widget = widget;
		this.appWidgetId = appWidgetId;
		this.force = force;
	}

	@Override
	public final void run() {
		try {
			FlipboardWidget.UpdateService service = this.service;
			FlipboardWidget widget = this.widget;
			FlipboardWidget.updateWidget(widget, service, AppWidgetManager.getInstance(service), FlipboardWidgetManager.getInstance(service), this.appWidgetId, this.force);
		} finally {
			this.service.taskFinished();
		}
	}
}
