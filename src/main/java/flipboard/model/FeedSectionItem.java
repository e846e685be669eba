/*
 * Drawer row for a feed: it carries a cover and a label, and getType reports 4, which sets it
 * apart from the other SectionItem row types.
 */
package flipboard.model;

/**
 * A feed in the drawer: a content guide feed, or one of the user's sections among the favorites.
 * A book cover may stand in for its row.
 */
public final class FeedSectionItem extends SectionItem
{

    public Cover cover;
    public String label;

    public final int getType()
    {
        return 4;
    }

    public final String getLabel()
    {
        return label;
    }
}
