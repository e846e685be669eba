/*
 * Handles events from sections: RELOGIN runs a ReloginTask on the main thread with the section and
 * the event's third argument, and every other event is ignored.
 */
package flipboard.contentdrawer;

import flipboard.util.EventListener;

final class UserEventHandler implements EventListener {
	final User owner;

	UserEventHandler(User owner) {
		this.owner = owner;
	}

    @Override
    public void onEvent(Object source, Object object, Object obj) {
		Section section = (Section)source;

		switch((SectionEvent)object) {
		case RELOGIN:
			MainApp.instance.runOnMainThread(new ReloginTask(this, section, obj));
			break;
		default:
			break;
		}
	}
}
