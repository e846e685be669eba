/*
 * Implementations supply a type code, a title and subtitle, and two lists. FolderItem returns its
 * children from getItems, while SearchResultItem returns null from both lists.
 */
package flipboard.c;

import java.util.List;

/**
 * An entry of the content drawer. Its type says what a tap does: 3 folder, 4 feed, 5 service,
 * 6 header, 7 search result, 8 directory entry, 9 group of more entries.
 */
public interface DrawerItem
{

    int getType();

    /**
     * The entries of the page a tap opens, or null when a tap opens no page.
     */
    List getItems();

    String getTitle();

    String getSubtitle();

    List getChildren();
}
