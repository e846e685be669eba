/*
 * Wraps server strings in a value type that compares and hashes by its String content. The factory
 * methods pass null through, so absent fields stay null. intern shares the underlying String among
 * equal values.
 */
package flipboard.data;

/**
 * An immutable piece of text as it comes from the server. It equals another Text or a String
 * with the same text and hashes like that String, so it serves as a map key for either.
 */
public final class Text {
    private final String value;

    private Text(String value) {
        this.value = value;
    }

    /**
     * Null gives null, so optional fields stay absent.
     */
    public static Text valueOf(String s) {
        return s == null ? null : new Text(s);
    }

    public static Text intern(String s) {
        return s == null ? null : new Text(s.intern());
    }

    public static String asString(Text c) {
        return c == null ? null : c.value;
    }

    public int length() {
        return value.length();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Text) {
            // Another Text compares by content: Text.valueOf("a") equals Text.valueOf("a").
            return value.equals(((Text) o).value);
        }
        // A plain String also matches: Text.valueOf("a").equals("a") is true. Any other type never
        // matches.
        return o instanceof String && value.equals(o);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
