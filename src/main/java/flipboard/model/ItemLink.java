package flipboard.model;

import flipboard.data.Converter;

/**
 * A link of a feed item to a section.
 */
public class ItemLink {
    public Converter remoteId;
    public Converter title;
    public Converter image;
    public boolean isPrivate;
}
