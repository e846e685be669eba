/*
 * When the app resets its sections, this moves the manager's observer onto the new cover-stories
 * section and forgets the articles already shown. It then forces a widget update and sets the
 * update alarm: repeating if widgets exist and the user is logged in, cancelled otherwise.
 */
package flipboard.widget;

import flipboard.contentdrawer.AccountEventType;
import flipboard.contentdrawer.MainApp;
import flipboard.util.EventListener;

final class SectionResetListener implements EventListener {
	final FlipboardWidgetManager manager;

	SectionResetListener(FlipboardWidgetManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onEvent(Object o, Object subject, Object obj) {
		AccountEventType update = (AccountEventType)subject;
		if (update == AccountEventType.RESET_SECTIONS) {
			// Detach from the old section first, so its events stop reaching the manager.
			this.manager.section.removeObserver(this.manager);
			this.manager.section = MainApp.instance.getUser().getCoverStories();
			this.manager.section.addObserver(this.manager);
			// Clear out the list of used articles and repopulate the widget
			this.manager.clearUsedIds();
			int count = this.manager.updateWidgets(true);
			if (count > 0) {
				long updateInterval = this.manager.getUpdateInterval();
				if (updateInterval < 0) {
					// default: four hours
					updateInterval = 14400000L;
				}
				boolean isLoggedIn = FlipboardWidgetManager.isLoggedIn();
				if (!isLoggedIn) {
					updateInterval = -1;
				}
				this.manager.scheduleUpdates(updateInterval, false);
			} else {
				this.manager.scheduleUpdates(-1, false);
			}
		}
	}
}
