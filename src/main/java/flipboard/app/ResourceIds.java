/*
 * Holds fixed integer constants that other code refers to by name.
 */
package flipboard.app;

public final class ResourceIds {

    public static final int resIdFirst = 2131427328;
    public static final int resIdSecond = 2131427329;
    public static final int sectionHeaderMenu = 2131427331;


    public static final int resIdFourth = 2131427332;
}
