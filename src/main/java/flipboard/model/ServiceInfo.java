package flipboard.model;

import flipboard.data.Converter;

/**
 * A service the app knows, as described by the server (services.json): its names and images,
 * how the user signs in to it, and what it offers for sharing, saving and following. In the
 * drawer it is a row among the services.
 */
public class ServiceInfo extends SectionItem
    implements Cloneable
{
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

    // -- the drawer's services, sign-in and share targets

    public Converter subtitle;
    public Converter sectionId;
    public String loginType;
    public boolean allowsMultipleTargets;
    public boolean multipleShareTargets;
    public boolean hasSubpage;
    public String subpageName;
    public String summary;
    public boolean locked;
    public boolean isDefault;

    public final int getType()
    {
        return 5;
    }

    public final String getSubtitle()
    {
        return Converter.asString(subtitle);
    }

    public final String getDisplayName()
    {
        return Converter.asString(displayName);
    }

    public final String getDescription()
    {
        return Converter.asString(description);
    }

    /**
     * A copy whose texts and images can be changed without changing this one.
     */
    public final ServiceInfo copy()
    {
        try
        {
            return (ServiceInfo)clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new AssertionError(e);
        }
    }
}
