package flipboard.model;

import flipboard.data.Converter;

/**
 * A place of a service a post can go to (the user's own page, a list, someone followed), as
 * /v1/social/shareTargets lists it. The composer starts with the preselected ones.
 */
public class ShareTarget extends SectionDescriptor {
    public boolean preselected;
    /** Shown with the large avatar. */
    public boolean isLarge;
    /** The image of the badge a verified target carries. */
    public Converter badge;

    public String getTitle() {
        return Converter.asString(title);
    }

    public String getSubtitle() {
        return Converter.asString(description);
    }

    public String getDetail() {
        return Converter.asString(authorDisplayName);
    }

    public boolean hasBadge() {
        return verified;
    }

    public String getBadgeUrl() {
        return Converter.asString(badge);
    }
}
