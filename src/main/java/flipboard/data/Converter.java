package flipboard.data;

/**
 * An immutable piece of text as it comes from the server. It equals another Converter or a String
 * with the same text and hashes like that String, so it serves as a map key for either.
 */
public final class Converter {
    private final String value;

    private Converter(String value) {
        this.value = value;
    }

    /**
     * Null gives null, so optional fields stay absent.
     */
    public static Converter valueOf(String s) {
        return s == null ? null : new Converter(s);
    }

    public static Converter intern(String s) {
        return s == null ? null : new Converter(s.intern());
    }

    public static String asString(Converter c) {
        return c == null ? null : c.value;
    }

    public int length() {
        return value.length();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Converter) {
            return value.equals(((Converter) o).value);
        }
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
