/*
 * A plain record of Text fields with no behavior. Every field is null until filled, so code
 * building the primary:secondary key must expect either part to be missing.
 */
package flipboard.c;

import flipboard.data.Text;

/**
 * An account or section entry of a sections response. Its key is primary:secondary, which is the
 * service and the user id for an account.
 */
public class UrlSource {
    public Text primary;
    public Text secondary;
    public Text service;
    public Text userId;
    public Text token;
    public Text displayName;
    public Text profileUrl;
    public Text secret;
    public Text label;
    public Text image;
}
