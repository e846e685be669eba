package flipboard.contentdrawer;

import flipboard.util.EventListener;
import flipboard.util.Logger;

/**
 * Turns account events into sync events for the section manager. Section-list changes happen while
 * holding manager.lock.
 */
final class AccountEventListener implements EventListener {
    final SectionManager manager;

    AccountEventListener(SectionManager sectionManager) {
        this.manager = sectionManager;
    }

    @Override
    public final void eventCreated(Object sender, Object event, Object data) {
        AccountEventType eventType = (AccountEventType) event;
        switch(eventType) {
            case RESET_SECTIONS:
                Logger resetLogger = SectionManager.log;
                // The old list is cleared before it is replaced, so any holder of the old
                // reference also sees it empty.
                synchronized(manager.lock) {
                    manager.dirty = false;
                    if(manager.state.sections != null) {
                        manager.state.sections.clear();
                    }

                    manager.state.sections = manager.buildSectionList();
                    if(manager.account != null) {
                        SectionManager.removeAccountSections(manager, manager.account.id);
                    }

                    manager.notifier.dispatch(SyncEvent.SECTIONS_RESET, null);
                }
                // a reset also rebuilds the section list and invalidates it
            case SECTIONS_CHANGED:
                Logger changedLogger = SectionManager.log;
                synchronized(manager.lock) {
                    manager.dirty = false;
                    // The list is cleared and refilled in place, so the same list object stays
                    // shared. Here state.sections must be non-null.
                    manager.state.sections.clear();
                    manager.state.sections.addAll(manager.buildSectionList());
                    if(manager.account != null) {
                        SectionManager.removeAccountSections(manager, manager.account.id);
                    }

                    manager.notifier.dispatch(SyncEvent.SECTIONS_INVALIDATED, manager.lock);
                }
                break;
            case ADD_ACCOUNT:
                Logger addLogger = SectionManager.log;
                // dirty is cleared through setDirty outside the lock. manager.account must be
                // non-null here, as it is used without a check.
                manager.setDirty(false);
                synchronized(manager.lock) {
                    SectionManager.removeAccountSections(manager, manager.account.id);
                    manager.notifier.dispatch(SyncEvent.SERVICES_INVALIDATED, manager.account);
                }
                break;
            case REMOVE_ACCOUNT:
                Logger removeLogger = SectionManager.log;
                synchronized(manager.lock) {
                    // As when adding, manager.account must be non-null here.
                    SectionManager.removeAccountSections(manager, manager.account.id);
                    manager.notifier.dispatch(SyncEvent.SERVICES_INVALIDATED, manager.account);
                }
                break;
            default:
                break;
            case FLIPBOARD_ACCOUNT_UPDATED:
                Logger updatedLogger = SectionManager.log;
                manager.notifier.dispatch(SyncEvent.FLIPBOARD_ACCOUNT_UPDATED, data);
                break;
            case FLIPBOARD_ACCOUNT_CREATED:
                Logger createdLogger = SectionManager.log;
                // A created account is reported with the same event as an updated one.
                manager.notifier.dispatch(SyncEvent.FLIPBOARD_ACCOUNT_UPDATED, data);
                break;
            case FLIPBOARD_ACCOUNT_LOGGED_IN:
                Logger loggedInLogger = SectionManager.log;
                manager.setDirty(false);
                manager.notifier.dispatch(SyncEvent.FLIPBOARD_ACCOUNT_LOGGED_IN, data);
                break;
        }
    }
}
