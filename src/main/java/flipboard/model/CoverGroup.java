/*
 * Overrides isPair to true, so a caller holding a Cover can tell a pair apart and then read pair.
 */
package flipboard.model;

/**
 * Two book covers shown side by side: the first feed's own cover and the pair.
 */
public final class CoverGroup extends Cover
{

    public Cover pair;

    public final boolean isPair()
    {
        return true;
    }
}
