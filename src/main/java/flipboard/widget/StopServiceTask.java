/*
 * Lowers the update service's running-task count under the service's lock, and stops the service
 * when the count reaches zero.
 */
package flipboard.widget;

final class StopServiceTask implements Runnable {

	final FlipboardWidget.UpdateService service;

	StopServiceTask(FlipboardWidget.UpdateService service) {
		this.service = service;}

	@Override
	public final void run() {
		synchronized (this.service) {
			this.service.runningTasks--;
			if (this.service.runningTasks == 0) {
				this.service.stopSelf();
			}
		}
	}
}
