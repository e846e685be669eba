/*
 * Two Text fields naming a user id and its service, each null until set.
 */
package flipboard.c;

import flipboard.data.Text;

/**
 * The user of a service that an action was aimed at.
 */
public class ServiceUser {
    public Text userId;
    public Text service;
}
