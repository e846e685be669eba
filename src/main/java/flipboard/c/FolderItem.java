/*
 * A section item with drawer type 3 whose tap page is its own children list, so getItems and the
 * inherited children field are the same list.
 */
package flipboard.c;

import flipboard.model.SectionItem;

import java.util.List;

/**
 * A drawer entry that opens a page of its children: a content guide category, a folder in it, the
 * favorites or the services.
 */
public class FolderItem extends SectionItem
{

    public String id;

    /**
     * Not final, so a subclass can report another code while keeping getItems.
     */
    public int getType()
    {
        return 3;
    }

    public final List getItems()
    {
        return children;
    }
}
