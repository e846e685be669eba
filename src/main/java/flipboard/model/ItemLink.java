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

    // -- a link shown with an item: an author, a text link, a section

    public Converter type;
    public Converter text;
    public Converter url;
    public Converter kind;
    public Converter username;
    public String sectionKey;
    public Converter service;
    public Converter sourceId;
    public Converter sourceName;
    public Converter userId;
    public Converter authorName;
    public Converter authorUsername;
    public Converter authorId;
    public Converter authorImage;
}
