package flipboard.contentdrawer;

import flipboard.data.Text;

final class ReloginTask implements Runnable {
	final UserEventHandler handler;
    final Section section;
    final Object payload;

	ReloginTask(UserEventHandler handler, Section section, Object payload) {
		this.handler = handler;
        this.section = section;
        this.payload = payload;
	}

	@Override
	public void run() {
        if (section != null) {
            section.reset();
        }

        // The payload must be a Text or null, or the cast throws. The section may be null.
        MainApp.instance.showLogin((Text)payload);
	}
};
