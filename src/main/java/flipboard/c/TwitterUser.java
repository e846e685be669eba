/*
 * A user record with a numeric id and Text fields for names, description and image, all unset
 * until filled.
 */
package flipboard.c;

import flipboard.data.Text;

public class TwitterUser {
    public long id;
    public Text name;
    public Text authorDisplayName;
    public Text authorUsername;
    public Text description;
    public Text image;
    public boolean verified;
}
