/*
 * A Logger subclass whose package-private constructor lets only this package create channels.
 */
package flipboard.util;

/**
 * The log channel type that Logger's factories return.
 */
public class Logger2 extends Logger {

    Logger2(String name) {
        super(name);
    }
}
