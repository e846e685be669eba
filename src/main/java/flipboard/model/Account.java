package flipboard.model;

import flipboard.data.Converter;

/**
 * A service entry that content is shared to or signed in with.
 */
public class Account {
    public Converter service;
}
