/*
 * A SectionItem holding the item it belongs to and the list of items it stands for, with collapsed
 * starting as true.
 */
package flipboard.gui;

import flipboard.model.SectionItem;

import java.util.List;

/**
 * A row standing for the entries of a list past its fifth; a tap shows them in its place.
 */
final class ItemGroup extends SectionItem
{

    boolean collapsed = true;
    final SectionItem parent;
    final List items;

    ItemGroup(SectionItem sectionitem, List list)
    {
        parent = sectionitem;
        items = list;
    }

    public final int getType()
    {
        // Every group reports 9, whatever its parent's type.
        return 9;
    }
}
