/*
 * Description of a service, parsed into public fields and read through small getters that turn its
 * Text values into strings. The same object serves as a drawer row, with row type 5 and a subtitle
 * taken from its own subtitle field instead of description. It is also the source of action labels
 * and sharing options. copy gives a field-by-field duplicate, so callers can change texts on it
 * without changing this object.
 */
package flipboard.model;

import flipboard.data.Text;

/**
 * A service the app knows, as described by the server (services.json): its names and images,
 * how the user signs in to it, and what it offers for sharing, saving and following. In the
 * drawer it is a row among the services.
 */
public class ServiceInfo extends SectionItem
    implements Cloneable
{
    public Text displayName;

    // -- item actions and the social card

    public Text id;
    public Text icon;
    public Text avatar;
    public boolean isSelf;
    public boolean isCurrentUser;
    public boolean newestFirst;
    public boolean supportsSharing;
    public boolean hasUsernames;
    public String usernameFormat;
    public Text shareTitle;
    public Text primaryShareTitle;
    public Text secondaryShareTitle;
    public Text visitTitle;
    public Text saveMessage;
    public Text likeTitle;
    public Text curatorAction;
    public Text curatorTitle;

    public String getName() {
        return Text.asString(displayName);
    }

    /**
     * Falls back to "%s", so formatting a username with it yields the username unchanged.
     */
    public String getUsernameFormat() {
        return usernameFormat != null ? usernameFormat : "%s";
    }

    /**
     * A service has curator actions exactly when it defines a curator title; curatorAction is not
     * consulted.
     */
    public boolean hasCurator() {
        return curatorTitle != null;
    }

    // -- the drawer's services, sign-in and share targets

    public Text subtitle;
    public Text sectionId;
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
        return Text.asString(subtitle);
    }

    public final String getDisplayName()
    {
        return Text.asString(displayName);
    }

    public final String getDescription()
    {
        return Text.asString(description);
    }

    /**
     * A copy whose texts and images can be changed without changing this one.
     */
    public final ServiceInfo copy()
    {
        try
        {
            // Object.clone is shallow. Replacing a field on the copy leaves this object alone, but
            // the Text objects and the children list are shared, so changing them in place affects
            // both.
            return (ServiceInfo)clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Not reached, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
