/*
 * One entry of the guide's language list: a display name, language and locale codes, and two flags
 * that callers read directly.
 */
package flipboard.model;

/**
 * A language the content guide comes in; selected marks the one the guide was served in.
 */
public class LanguageInfo
{

    public String displayName;
    public String language;
    public String locale;
    public boolean selected;
    /** The language the guide comes in when none was chosen. */
    public boolean isDefault;
}
