package flipboard.model;

import flipboard.data.Converter;

/**
 * A service the app knows, as described by the server.
 */
public class ServiceInfo {
    public Converter displayName;
}
