/*
 * A section item that reports drawer type 8 and carries a type string and a page key as Text.
 */
package flipboard.c;

import flipboard.data.Text;
import flipboard.model.SectionItem;

/**
 * An entry of a service's directory: a "feed" opens as a section, a "folder" with a page key
 * opens the next level of the directory.
 */
public final class DirectoryItem extends SectionItem
{

    public String type;
    public Text pageKey;

    public final int getType()
    {
        // 8 is the directory-entry code in DrawerItem's list of types.
        return 8;
    }
}
