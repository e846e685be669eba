package flipboard.model;

import flipboard.data.Converter;

/**
 * The cover image of a feed; kind 2 is a book cover, which is shown paired with the next one.
 */
public class Cover
{

    public Converter key;
    public Converter label;
    public Converter title;
    public int kind;
    public transient TwitterUser owner;
    // The asset store's entry for the cover image.
    public transient Object cacheEntry;

    public boolean isPair()
    {
        return false;
    }
}
