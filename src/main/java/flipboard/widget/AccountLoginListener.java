/*
 * Account observer that refreshes the widgets after a login, but only when the manager has asked
 * for this.
 */
package flipboard.widget;

import flipboard.io.AccountState;
import flipboard.util.EventListener;

final class AccountLoginListener implements EventListener {

	final FlipboardWidgetManager manager;

	AccountLoginListener(FlipboardWidgetManager manager) {
		this.manager = manager;}

	@Override
	public final void onEvent(Object o, Object subject, Object obj) {
		AccountState state = (AccountState)o;
		if (state.isLoggedIn() && this.manager.refreshOnLogin) {
			// The flag is cleared first, so each request fires once. Passing true skips the
			// one-minute throttle.
			this.manager.refreshOnLogin = false;
			this.manager.updateWidgets(true);
		}
	}
}
