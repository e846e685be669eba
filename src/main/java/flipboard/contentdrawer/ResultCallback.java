/*
 * Adds nothing to SyncCallback; request fetch methods take this type.
 */
package flipboard.contentdrawer;

public interface ResultCallback
    extends SyncCallback
{
}
