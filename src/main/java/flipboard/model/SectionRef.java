/*
 * Plain holder for a mute entry; UserState compares its service, authorId and authorUsername, and
 * sets section when a mute is added.
 */
package flipboard.model;

import flipboard.data.Text;

/**
 * An author on a service, as muted in the user state. section is the key of the section the mute
 * holds for, or null for all sections.
 */
public class SectionRef {
    public Text authorUsername;
    public Text authorDisplayName;
    public Text authorId;
    public Text service;
    public Text section;
}
