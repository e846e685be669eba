/*
 * Gson-bound holder of one item's commentary counts and lists; missing counts read as 0 and
 * missing lists as null.
 */
package flipboard.model;

import java.util.List;

/**
 * The commentary of one item: its counts, the actions taken on it and the items it brings along.
 */
public class CommentaryItem {
    public int count;
    public int likeCount;
    public int shareCount;
    public int replyCount;
    public List<FeedItem> extras;
    public List<CommentaryAction> actions;
}
