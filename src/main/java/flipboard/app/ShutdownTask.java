/*
 * A thread named by the given reason; when run, it logs that name and, if the app singleton
 * exists, calls its shutdown.
 */
package flipboard.app;

import flipboard.contentdrawer.MainApp;
import flipboard.util.Logger2;

/**
 * Run when the process ends: stops the manager's threads and closes the database.
 */
final class ShutdownTask extends Thread {
    ShutdownTask(FlipboardApplication application, String reason) {
        super(reason);
    }

    @Override
    public final void run() {
        Logger2.main.log("%s", getName());
        // Guards against the process ending before MainApp.instance was set.
        if (MainApp.instance != null) {
            MainApp.instance.shutdown();
        }
    }
}
