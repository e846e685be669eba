package flipboard.contentdrawer;

/**
 * Plain errors and maintenance both reach onErrorCode with code 1100.
 */
public abstract class ErrorCallback
    implements SyncCallback
{

    public ErrorCallback()
    {
    }

    @Override
    public final void onError(String s)
    {
        onErrorCode(1100, s);
    }

    public abstract void onErrorCode(int i, String s);

    public void onMaintenance()
    {
        onErrorCode(1100, "Down for maintenance");
    }
}
