/*
 * A map of a parsed JSON object whose typed getters convert loosely. getString uses toString on
 * any value, getBoolean accepts a Boolean or its text, and getObject wraps a plain nested map so
 * callers can keep using these getters.
 */
package flipboard.b;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object from the server, or one built to pass results along: keys in their order, values
 * as parsed (Boolean, String, Number, nested maps and lists).
 */
public class ApiResponse extends LinkedHashMap<String, Object> {

    /**
     * True only for a true Boolean or the text "true"; a missing key is false.
     */
    public boolean getBoolean(String key) {
        Object value = get(key);
        // For example, a Boolean true gives true, the string "TRUE" gives true because
        // parseBoolean ignores case, and the number 1 gives false.
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    /**
     * A nested object, as an ApiResponse; null when the key is missing.
     */
    public ApiResponse getObject(String key) {
        Object value = get(key);
        // The wrapper is a shallow copy, so changes to it do not reach the stored map; a value
        // that is already an ApiResponse is returned as it is.
        if (value instanceof Map && !(value instanceof ApiResponse)) {
            ApiResponse object = new ApiResponse();
            object.putAll((Map<String, Object>) value);
            return object;
        }
        // A value that is neither a map nor null makes this cast throw ClassCastException.
        return (ApiResponse) value;
    }

    public void set(String key, Object value) {
        put(key, value);
    }

    public void putBool(String key, boolean value) {
        put(key, value);
    }
}
