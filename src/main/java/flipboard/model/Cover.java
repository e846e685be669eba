/*
 * Gson fills key, label, title and kind. It skips the transient owner and cacheEntry, which are
 * set by the app after reading. isPair is false here and true in CoverGroup.
 */
package flipboard.model;

import flipboard.data.Text;
import flipboard.io.CacheEntry;

/**
 * The cover image of a feed; kind 2 is a book cover, which is shown paired with the next one.
 */
public class Cover
{

    public Text key;
    public Text label;
    public Text title;
    public int kind;
    public transient FeedSectionItem owner;
    public transient CacheEntry cacheEntry;

    public boolean isPair()
    {
        return false;
    }
}
