/*
 * A mutable record of plain fields with no logic: the strings may be null, unread starts at zero
 * and the booleans start false until set.
 */
package flipboard.c;

import java.util.Map;

/**
 * What names a section: its ids, service and titles, and the paging state of its feed. Stored as
 * a section's "descriptor" and sent in the user state's section list.
 */
public class SectionData {
    public String remoteId;
    public String unreadRemoteId;
    public String service;
    public String title;
    public String name;
    public String image;
    public boolean isPrivate;
    public String authorDisplayName;
    public String authorUsername;
    public String description;
    public boolean verified;
    /**
     * A raw Map, so its keys and values carry no type check.
     */
    public Map attributes;
    public String pageKey;
    public int unread;
    public String token;
}
