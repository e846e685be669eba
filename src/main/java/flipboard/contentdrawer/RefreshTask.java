/*
 * Sends owner's pending user state with its sync start time when one exists. Otherwise it asks the
 * app to refresh data for owner, but only if owner is not the current user.
 */
package flipboard.contentdrawer;

final class RefreshTask implements Runnable {
    final User owner;
    final MainApp manager;

    RefreshTask(User user, MainApp app) {
        this.owner = user;
        this.manager = app;
    }

    @Override
    public final void run() {
        if(owner.pendingState != null) {
            owner.sendUserState(owner.pendingState, owner.syncStartTime, false);
        } else if(!owner.uid.equals(manager.getUser().uid)) {
            manager.refreshUserData(owner);
        }
    }
}
