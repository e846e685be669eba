/*
 * Bound by JsonDecoder.readServices; services adds the list to the fields that FolderItem brings.
 */
package flipboard.model;

import flipboard.c.FolderItem;

import java.util.List;

/**
 * The services that services.json lists; the drawer shows them as the folder of services, with
 * the user's accounts.
 */
public final class ContentGuide extends FolderItem
{

    public List<ServiceInfo> services;
}
