/*
 * Base of the content guide's drawer rows. The parsed fields come from the descriptor classes,
 * children holds nested rows decoded by DrawerItemsAdapter, and the DrawerItem methods read these
 * fields through Text.asString. Subclasses replace getType and getSubtitle to change how a row is
 * shown.
 */
package flipboard.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import flipboard.c.DrawerItem;
import flipboard.data.Text;

import java.util.List;

/**
 * An entry of the content guide. It describes the section it stands for, and a folder holds its
 * entries in children (read from "children", or "items" for a category).
 */
public class SectionItem extends SectionDescriptor
    implements DrawerItem
{

    @SerializedName(value = "children", alternate = {"items"})
    @JsonAdapter(DrawerItemsAdapter.class)
    public List<DrawerItem> children;

    public int getType()
    {
        return 0;
    }

    /**
     * Always null here; nested rows are reached through getChildren, which returns the stored list
     * itself.
     */
    public List getItems()
    {
        return null;
    }

    public final String getTitle()
    {
        return Text.asString(title);
    }

    public String getSubtitle()
    {
        return Text.asString(description);
    }

    public final List getChildren()
    {
        return children;
    }
}
