package flipboard.c;

import flipboard.data.Converter;

/**
 * The user of a service that an action was aimed at.
 */
public class ServiceUser {
    public Converter userId;
    public Converter service;
}
