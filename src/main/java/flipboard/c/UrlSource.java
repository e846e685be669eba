package flipboard.c;

import flipboard.data.Converter;

/**
 * An account or section entry of a sections response. Its key is primary:secondary, which is the
 * service and the user id for an account.
 */
public class UrlSource {
    public Converter primary;
    public Converter secondary;
    public Converter service;
    public Converter userId;
    public Converter token;
    public Converter displayName;
    public Converter profileUrl;
    public Converter secret;
    public Converter label;
    public Converter image;
}
