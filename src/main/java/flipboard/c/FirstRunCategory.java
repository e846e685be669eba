/*
 * A plain record of public fields with no behavior, so every field starts as null or false until
 * set.
 */
package flipboard.c;

/**
 * An entry of the first-run config: a topic or service the user can pick, or one of the device's
 * own categories.
 */
public class FirstRunCategory {
    public String id;
    public String name;
    public String category;
    public boolean selected;
    public String image;
    public String authorDisplayName;
    public String authorUsername;
}
