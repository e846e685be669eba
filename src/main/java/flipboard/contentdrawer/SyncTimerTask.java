/*
 * Timer task that sends the user's pending state when it fires while the device is connected and
 * it is still the user's current timer.
 */
package flipboard.contentdrawer;

import java.util.TimerTask;

import flipboard.model.UserState;
import flipboard.io.Connectivity;

final class SyncTimerTask extends TimerTask {
    final User owner;

    SyncTimerTask(User user) {
        this.owner = user;
    }

    @Override
    public final void run() {
        // When offline the run does nothing and the pending state stays queued.
        if (Connectivity.instance.isConnected()) {
            synchronized (this.owner.syncLock) {
                // A timer that was replaced before firing finds itself not current and sends
                // nothing. The pending state and start time are cleared under syncLock before the
                // send, so later changes start from empty.
                if (this == this.owner.syncTimer) {
                    this.owner.syncTimer = null;
                    UserState state = this.owner.pendingState;
                    long syncTime = this.owner.syncStartTime;
                    this.owner.pendingState = null;
                    this.owner.syncStartTime = 0;
                    this.owner.sendUserState(state, syncTime, true);
                }
            }
        }
    }
}
