/*
 * Extends the Text-field section descriptor with search data and fills in DrawerItem with type 7.
 * Title and subtitle come from the inherited title and description through Text.asString, and both
 * lists are null because a result opens no page and has no children.
 */
package flipboard.c;

import flipboard.data.Text;

import java.util.List;

/**
 * A section found by a search, in the category of results it is listed under.
 */
public final class SearchResultItem extends TocSectionDescriptor
    implements DrawerItem
{

    public Text category;
    public List categoryList;
    public Text categoryTitle;
    public float weight;

    public final int getType()
    {
        return 7;
    }

    public final List getItems()
    {
        return null;
    }

    public final String getTitle()
    {
        return Text.asString(title);
    }

    public final String getSubtitle()
    {
        return Text.asString(description);
    }

    public final List getChildren()
    {
        return null;
    }
}
