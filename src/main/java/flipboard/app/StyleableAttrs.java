/*
 * Groups fixed integer arrays that other code refers to by name; the class has no behavior of its
 * own.
 */
package flipboard.app;

public final class StyleableAttrs {

    public static final int[] attrsFlag = {2130771986};
    /**
     * An array with no entries, kept as a distinct constant.
     */
    public static final int[] attrsEmpty = {};
    /**
     * Like every non-empty array here, it lists its values in ascending order; keep that order
     * when adding entries. Several arrays share values, e.g. 2130771985 appears in this array,
     * attrsDrawer and attrsSingleFlag.
     */
    public static final int[] attrsPanel = {16842901, 16842904, 16842927, 16843087, 16843105, 16843106, 16843107, 16843108, 2130771985, 2130771987};
    public static final int[] attrsDrawer = {16842901, 16842904, 16842923, 16843087, 16843091, 16843092, 16843105, 16843106, 16843107, 16843108, 2130771985};
    public static final int[] attrsSingleFlag = {2130771985};
    public static final int[] attrsGroupHeader = {16842948, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993};
    public static final int[] attrsHeaderTitle = {16842931, 2130771994, 2130771995, 2130771996, 2130771997};

    public static final int[] attrsSlidingDrawer = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974};
    public static final int[] attrsTiles = {2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984};
    /**
     * Its first value also appears as the last entry of attrsHeaderTitle.
     */
    public static final int[] attrsSectionC = {2130771997, 2130771998};
    public static final int[] attrsSectionD = {16842998, 16842999, 16843000, 16843001, 16843002};


}
