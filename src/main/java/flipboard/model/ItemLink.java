/*
 * Plain field holder for a link from a feed item to a section or author; it has no methods, so any
 * field may be null.
 */
package flipboard.model;

import flipboard.data.Text;

/**
 * A link of a feed item to a section.
 */
public class ItemLink {
    public Text remoteId;
    public Text title;
    public Text image;
    public boolean isPrivate;

    // -- a link shown with an item: an author, a text link, a section

    public Text type;
    public Text text;
    public Text url;
    public Text kind;
    public Text username;
    /**
     * sectionKey is a plain String, unlike the Text fields around it.
     */
    public String sectionKey;
    public Text service;
    public Text sourceId;
    public Text sourceName;
    public Text userId;
    public Text authorName;
    public Text authorUsername;
    public Text authorId;
    public Text authorImage;
}
