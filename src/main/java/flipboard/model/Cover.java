package flipboard.model;

import flipboard.data.Converter;
import flipboard.io.CacheEntry;

/**
 * The cover image of a feed; kind 2 is a book cover, which is shown paired with the next one.
 */
public class Cover
{

    public Converter key;
    public Converter label;
    public Converter title;
    public int kind;
    public transient FeedSectionItem owner;
    public transient CacheEntry cacheEntry;

    public boolean isPair()
    {
        return false;
    }
}
