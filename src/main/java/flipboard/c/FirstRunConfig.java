/*
 * Holds two lists of FirstRunCategory entries, each null until assigned.
 */
package flipboard.c;

import java.util.List;

/**
 * The config's firstLaunch block: the topics offered on the first-run screen and the services
 * every new user gets.
 */
public class FirstRunConfig {
    public List<FirstRunCategory> sources;
    public List<FirstRunCategory> services;
}
