/*
 * Single-method callback, used by AndroidUtil.forEachChildOfType for each matching view.
 */
package flipboard.util;

/**
 * A one-method callback on a value.
 */
public interface Callback {
    void apply(Object value);
}
