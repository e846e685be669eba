package flipboard.model;

import flipboard.data.Converter;

import java.util.List;

/**
 * One action on an item: a comment, like, share or "shared with". authorName carries the actor's
 * avatar URL; timestamp is in seconds.
 */
public class CommentaryAction {
    public Converter type;
    public Converter service;
    public Converter sourceId;
    public Converter sourceName;
    public Converter sourceUrl;
    public Converter authorName;
    public Converter text;
    public long timestamp;
    public List<ItemLink> authors;
}
