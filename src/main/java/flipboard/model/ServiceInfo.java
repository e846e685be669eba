package flipboard.model;

import flipboard.data.Converter;

/**
 * A service the app knows, as described by the server.
 */
public class ServiceInfo {
    public Converter displayName;

    // -- item actions and the social card

    public Converter id;
    public Converter icon;
    public Converter avatar;
    public boolean isSelf;
    public boolean isCurrentUser;
    public boolean newestFirst;
    public boolean supportsSharing;
    public boolean hasUsernames;
    public String usernameFormat;
    public Converter shareTitle;
    public Converter primaryShareTitle;
    public Converter secondaryShareTitle;
    public Converter visitTitle;
    public Converter saveMessage;
    public Converter likeTitle;
    public Converter curatorAction;
    public Converter curatorTitle;

    public String getName() {
        return Converter.asString(displayName);
    }

    public String getUsernameFormat() {
        return usernameFormat != null ? usernameFormat : "%s";
    }

    public boolean hasCurator() {
        return curatorTitle != null;
    }
}
