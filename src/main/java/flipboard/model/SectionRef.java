package flipboard.model;

import flipboard.data.Converter;

/**
 * An author on a service, as muted in the user state. section is the key of the section the mute
 * holds for, or null for all sections.
 */
public class SectionRef {
    public Converter authorUsername;
    public Converter authorDisplayName;
    public Converter authorId;
    public Converter service;
    public Converter section;
}
