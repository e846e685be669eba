/*
 * Runnable whose run clears the application session through the shared app instance, ignoring the
 * adapter it holds.
 */
package flipboard.contentdrawer;

final class ClearSessionTask implements Runnable
{
	final TocAdapter adapter;
	
	ClearSessionTask(TocAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void run()	{
		MainApp.instance.clearSession();
	}
}
