/*
 * Data holder that Gson binds from one action in an item's commentary. The Text fields accept any
 * scalar as text, and a missing timestamp reads as 0.
 */
package flipboard.model;

import flipboard.data.Text;

import java.util.List;

/**
 * One action on an item: a comment, like, share or "shared with". authorName carries the actor's
 * avatar URL; timestamp is in seconds.
 */
public class CommentaryAction {
    public Text type;
    public Text service;
    public Text sourceId;
    public Text sourceName;
    public Text sourceUrl;
    public Text authorName;
    public Text text;
    public long timestamp;
    public List<ItemLink> authors;
}
