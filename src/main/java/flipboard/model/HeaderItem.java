/*
 * Heading row whose constructor stores the given title and child list without copying either;
 * getType reports row type 6.
 */
package flipboard.model;

import flipboard.data.Text;

import java.util.List;

/**
 * A heading row; the entries under it, if any, follow it in the list.
 */
public final class HeaderItem extends SectionItem
{

    public HeaderItem(Text title, List children)
    {
        this.title = title;
        this.children = children;
    }

    public final int getType()
    {
        return 6;
    }
}
