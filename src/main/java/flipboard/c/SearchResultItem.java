package flipboard.c;

import flipboard.data.Converter;

import java.util.List;

/**
 * A section found by a search, in the category of results it is listed under.
 */
public final class SearchResultItem extends TocSectionDescriptor
    implements DrawerItem
{

    public Converter category;
    public List categoryList;
    public Converter categoryTitle;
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
        return Converter.asString(title);
    }

    public final String getSubtitle()
    {
        return Converter.asString(description);
    }

    public final List getChildren()
    {
        return null;
    }
}
