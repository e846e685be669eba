/*
 * Loads config.json through MainApp once and keeps the parsed result for other threads. start
 * sends the request, and one of the three FetchCallback methods then ends the load through finish.
 * finish stores the config (null on any failure), sets finished and wakes the threads blocked in
 * waitUntil. All state is guarded by this object's monitor.
 */
package flipboard.service;

import flipboard.contentdrawer.FetchCallback;
import flipboard.contentdrawer.MainApp;
import flipboard.io.JsonDecoder;
import flipboard.model.AppConfig;
import flipboard.util.Logger2;

import java.io.IOException;

/**
 * Fetches config.json once and holds it. Waiters (ConfigLoaderThread) wait on this object and
 * are woken when the file arrives or its fetch ends without it.
 */
public class ConfigLoader implements FetchCallback {
    static final Logger2 log = Logger2.create("config");

    private AppConfig config;
    private boolean started;
    private boolean finished;

    /**
     * Asks for the file unless that was done already.
     */
    public final void start() {
        // The flag is checked and set under the lock, so two callers cannot both send the request;
        // the request itself is made outside the lock.
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }
        MainApp.instance.loadFile("config.json", this);
    }

    public final synchronized boolean isLoaded() {
        return config != null;
    }

    /**
     * True once the fetch has ended, with the file or without.
     */
    public final synchronized boolean isFinished() {
        return finished;
    }

    public final synchronized AppConfig getConfig() {
        return config;
    }

    /**
     * Waits until the given time (ms since the epoch), or less when the fetch ends before.
     */
    public final synchronized void waitUntil(long time) throws InterruptedException {
        long delay = time - System.currentTimeMillis();
        // Waits at most once, and not at all when the time has passed or the fetch has already
        // ended; the notifyAll in finish cuts the wait short.
        if (delay > 0 && !finished) {
            wait(delay);
        }
    }

    @Override
    public final void onResponse(String url, byte[] data) throws IOException {
        AppConfig parsed = null;
        try {
            parsed = new JsonDecoder(data).readConfig();
        } finally {
            // Runs in finally, so waiters are released even when parsing throws; config then stays
            // null and the exception still reaches the caller.
            finish(parsed);
        }
    }

    @Override
    public final void onError(String message) {
        log.warning("config.json not loaded: %s", message);
        finish(null);
    }

    @Override
    public final void onMaintenance(String message) {
        log.warning("config.json not loaded, server in maintenance: %s", message);
        finish(null);
    }

    private synchronized void finish(AppConfig config) {
        this.config = config;
        finished = true;
        notifyAll();
    }
}
