/*
 * Base for pulling successive top-level JSON values from a reply stream. A subclass implements
 * parseBody on top of reader, and callers call parse repeatedly until it returns null, then close.
 * abort and close share one path, so either ends reading.
 */
package flipboard.contentdrawer;

import java.io.IOException;
import java.io.InputStream;

import flipboard.io.JsonDecoder;

/**
 * Reads a reply body one top-level JSON value at a time; subclasses say which model each value
 * is. The reader is made on the first read, so a subclass may still set lenient in its constructor.
 */
public abstract class StreamParser {
    private final InputStream stream;
    protected boolean lenient;
    protected JsonDecoder reader;

    protected StreamParser(InputStream stream) {
        this(stream, false);
    }

    protected StreamParser(InputStream stream, boolean lenient) {
        this.stream = stream;
        this.lenient = lenient;
    }

    /**
     * Called by parse each time; reader is already set by then.
     */
    protected abstract Object parseBody() throws IOException;

    /**
     * The next value, or null at the end of the body.
     */
    public final Object parse() throws IOException {
        if (reader == null) {
            reader = new JsonDecoder(stream, lenient);
        }
        return parseBody();
    }

    public final void close() {
        // An error from closing is swallowed, so close and abort don't throw IOException to their
        // caller.
        try {
            stream.close();
        } catch (IOException e) {
            // nothing more is read either way
        }
    }

    /**
     * Closes the body from another thread, so a read in progress fails instead of waiting.
     */
    public final void abort() {
        close();
    }
}
