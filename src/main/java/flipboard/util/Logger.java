/*
 * Registry and implementation of named log channels. channel hands out one shared Logger2 per name
 * from a synchronized map, and the other factory methods and level methods are aliases. Every
 * message goes through write, which checks the channel's enabled flag, lets errors through
 * regardless of it, and prints to Android's log under one tag with the channel name in brackets.
 */
package flipboard.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * A named log channel. Channels are off unless switched on (pref "log_NAME"); "main" and the
 * error reporter are on. Errors are always written. Messages use StringFormat's escapes.
 */
public class Logger {
    /**
     * Must stay above the channel fields: static initialisers run top to bottom, and
     * channel("main") needs the map to be set already.
     */
    private static final Map<String, Logger2> channels = new HashMap<String, Logger2>();

    public static final Logger2 main = channel("main");
    public static final Logger2 global = main;
    public static final Logger2 DEFAULT = main;
    public static final Logger2 ErrorReporter = channel("errors");
    public static final Logger2 errorReporter = ErrorReporter;
    public static final Logger2 reporter = ErrorReporter;

    static {
        // The static block runs after the fields, so both channels exist here; every other channel
        // starts disabled.
        main.setEnabled(true);
        ErrorReporter.setEnabled(true);
    }

    final String name;
    /**
     * Volatile, so a switch made on one thread is seen by writers on other threads without
     * locking.
     */
    private volatile boolean enabled;

    Logger(String name) {
        this.name = name;
    }

    /**
     * Returns the channel of that name, made on first use.
     */
    public static Logger2 channel(String name) {
        synchronized (channels) {
            Logger2 logger = channels.get(name);
            if (logger == null) {
                logger = new Logger2(name);
                channels.put(name, logger);
            }
            return logger;
        }
    }

    public static Logger2 getLogger(String name) {
        return channel(name);
    }

    public static Logger2 create(String name) {
        return channel(name);
    }

    public static Logger2 get(String name) {
        return channel(name);
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void log(String format, Object... args) {
        write(Log.INFO, format, args);
    }

    public final void log(Throwable t) {
        // Throwables are written through StringFormat with its %-E escape instead of a format from
        // the caller.
        write(Log.INFO, "%-E", t);
    }

    public final void info(String format, Object... args) {
        write(Log.INFO, format, args);
    }

    public final void print(String format, Object... args) {
        write(Log.INFO, format, args);
    }

    public final void warn(String format, Object... args) {
        write(Log.WARN, format, args);
    }

    public final void warning(String format, Object... args) {
        write(Log.WARN, format, args);
    }

    public final void warning(Throwable t) {
        write(Log.WARN, "%-E", t);
    }

    public final void error(String format, Object... args) {
        write(Log.ERROR, format, args);
    }

    public final void error(Throwable t) {
        write(Log.ERROR, "%-E", t);
    }

    public final void report(String format, Object... args) {
        write(Log.ERROR, format, args);
    }

    public final void report(Throwable t) {
        write(Log.ERROR, "%-E", t);
    }

    public final void logException(Throwable t) {
        write(Log.ERROR, "%-E", t);
    }

    private void write(int priority, String format, Object... args) {
        // Errors ignore the flag, so error, report and logException always print, even on disabled
        // channels.
        if (enabled || priority == Log.ERROR) {
            Log.println(priority, "flipboard", "[" + name + "] " + StringFormat.format(format, args));
        }
    }
}
