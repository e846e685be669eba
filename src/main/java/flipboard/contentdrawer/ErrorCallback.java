/*
 * Routes plain error messages and maintenance notices into onErrorCode, both with code 1100.
 */
package flipboard.contentdrawer;

public abstract class ErrorCallback
    implements SyncCallback
{

    public ErrorCallback()
    {
    }

    /**
     * Final, so subclasses see every message through onErrorCode.
     */
    @Override
    public final void onError(String message)
    {
        onErrorCode(1100, message);
    }

    public abstract void onErrorCode(int code, String message);

    public void onMaintenance()
    {
        onErrorCode(1100, "Down for maintenance");
    }
}
