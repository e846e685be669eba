/*
 * A share destination parsed from the share-target list; its getters expose the descriptor fields
 * as display strings through Text.asString.
 */
package flipboard.model;

import flipboard.data.Text;

/**
 * A place of a service a post can go to (the user's own page, a list, someone followed), as
 * /v1/social/shareTargets lists it. The composer starts with the preselected ones.
 */
public class ShareTarget extends SectionDescriptor {
    public boolean preselected;
    /** Shown with the large avatar. */
    public boolean isLarge;
    /** The image of the badge a verified target carries. */
    public Text badge;

    public String getTitle() {
        return Text.asString(title);
    }

    public String getSubtitle() {
        return Text.asString(description);
    }

    /**
     * The detail line is the author's display name from the descriptor.
     */
    public String getDetail() {
        return Text.asString(authorDisplayName);
    }

    /**
     * The badge follows the inherited verified flag; the badge field only supplies the image URL.
     */
    public boolean hasBadge() {
        return verified;
    }

    public String getBadgeUrl() {
        return Text.asString(badge);
    }
}
