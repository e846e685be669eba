/*
 * Keeps at most one running "session" Analytics event in a static field. start creates it if
 * absent; end stamps its duration, submits it and clears the field, so a later start begins a
 * fresh session.
 */
package flipboard.io;

import android.content.Context;

import flipboard.a.Analytics;

/**
 * The app's usage session: from the table of contents' creation until it ends, submitted as a
 * "session" event with its duration.
 */
public final class AnalyticsSession {
    private static Analytics current;

    private AnalyticsSession() {
    }

    /**
     * Starts a session unless one is running.
     */
    public static synchronized void start(Context context) {
        // The context is not used, and a second start while a session runs keeps the first event
        // and its start time.
        if (current == null) {
            current = new Analytics("session");
        }
    }

    public static synchronized void end() {
        if (current != null) {
            current.duration = System.currentTimeMillis() - current.startTime;
            current.submit();
            // Cleared after submitting, so a second end does nothing and the event is never
            // submitted twice.
            current = null;
        }
    }
}
