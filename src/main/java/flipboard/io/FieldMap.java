package flipboard.io;

import java.util.HashMap;

/**
 * Named values of a stored record's metadata.
 */
public class FieldMap extends HashMap {
}
