/*
 * Debounces work per instance: a flag set under the class-wide lock lets only the first schedule()
 * post the delayed run.
 */
package flipboard.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Work that is asked for often and done once: schedule() runs refresh() a little later on the
 * main thread, and further calls before then are folded into that one run.
 */
public abstract class Task {
    private static final long DELAY = 500;
    /**
     * One Handler is shared by every task and is created lazily, under the class lock, on the
     * first schedule.
     */
    private static Handler handler;
    private boolean scheduled;
    private final Runnable run = new Runnable() {
        public void run() {
            synchronized (Task.class) {
                // The flag is cleared before refresh() runs, so a schedule() made during refresh
                // posts a new run instead of being dropped.
                scheduled = false;
            }
            refresh();
        }
    };

    public abstract void refresh();

    public final void schedule() {
        synchronized (Task.class) {
            if (scheduled) {
                return;
            }
            scheduled = true;
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.postDelayed(run, DELAY);
        }
    }
}
