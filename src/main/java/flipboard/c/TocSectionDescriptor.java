/*
 * A section description whose fields are Text rather than String; SearchResultItem extends it and
 * reads title and description from it.
 */
package flipboard.c;

import flipboard.data.Text;

public class TocSectionDescriptor {
    public Text remoteId;
    public Text unreadRemoteId;
    public Text service;
    public Text title;
    public Text name;
    public Text image;
    public Text authorDisplayName;
    public Text description;
    public boolean verified;
}
