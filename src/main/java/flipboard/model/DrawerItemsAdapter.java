/*
 * Gson deserializer for a JSON array of drawer entries. It picks each element's class from its
 * "type" string and hands the element back to Gson's context to bind, keeping the array's order.
 */
package flipboard.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import flipboard.c.DirectoryItem;
import flipboard.c.FolderItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a list of drawer entries, each as the class its "type" names: a "folder" or a "feed",
 * and a plain entry otherwise.
 */
final class DrawerItemsAdapter
    implements JsonDeserializer
{

    @Override
    public final Object deserialize(JsonElement json, Type type, JsonDeserializationContext context)
    {
        JsonArray array = json.getAsJsonArray();
        List items = new ArrayList(array.size());
        for (JsonElement element : array)
        {
            // An element that is not an object throws, which fails the whole list.
            JsonObject object = element.getAsJsonObject();
            // A missing type becomes "" and so a SectionItem. {"type":"feed"} binds as
            // FeedSectionItem and {"type":"folder"} as FolderItem; any other value is a
            // SectionItem.
            String kind = object.has("type") ? object.get("type").getAsString() : "";
            items.add(context.deserialize(object, kind.equals("folder") ? FolderItem.class : kind.equals("feed") ? FeedSectionItem.class : SectionItem.class));
        }
        return items;
    }
}
