package flipboard.model;

import flipboard.data.Converter;

/**
 * A service the app works with, as services.json describes it: its names and images, how the user
 * signs in to it, and what it offers for sharing, saving and following. In the drawer it is a row
 * among the services.
 */
public final class ConfigService extends SectionItem
    implements Cloneable
{

    public Converter id;
    public Converter subtitle;
    public Converter displayName;
    public Converter sectionId;
    public Converter avatar;
    public String icon;
    public String loginType;
    public String usernameFormat;
    public boolean hasUsernames;
    public boolean isSelf;
    public boolean supportsSharing;
    public boolean allowsMultipleTargets;
    public boolean multipleShareTargets;
    public boolean hasSubpage;
    public String subpageName;
    public String shareTitle;
    public String primaryShareTitle;
    public String secondaryShareTitle;
    public String visitTitle;
    public String saveMessage;
    public String curatorAction;
    public String curatorTitle;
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

    public final String getName()
    {
        return Converter.asString(name);
    }

    public final String getDisplayName()
    {
        return Converter.asString(displayName);
    }

    public final String getDescription()
    {
        return Converter.asString(description);
    }

    public final String getUsernameFormat()
    {
        return usernameFormat;
    }

    public final boolean hasCurator()
    {
        return curatorAction != null;
    }

    /**
     * A copy whose texts and images can be changed without changing this one.
     */
    public final ConfigService copy()
    {
        try
        {
            return (ConfigService)clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new AssertionError(e);
        }
    }
}
