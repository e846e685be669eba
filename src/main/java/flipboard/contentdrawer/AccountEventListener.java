/*
 * Maps each account event onto changes to the section manager's shared state and a matching
 * observer notification. Section events rebuild manager.topLevel.children from buildSectionList,
 * add the social category when a content guide is loaded, and then notify manager.listeners.
 * Account-only events forward data without touching the sections. Reset, change, add and login
 * events clear updatePending.
 */
package flipboard.contentdrawer;

import flipboard.util.EventListener;

/**
 * Turns account events into sync events for the section manager. Section-list changes happen while
 * holding manager.sectionList.
 */
final class AccountEventListener implements EventListener {
    final SectionManager manager;

    AccountEventListener(SectionManager sectionManager) {
        this.manager = sectionManager;
    }

    @Override
    public final void onEvent(Object sender, Object event, Object data) {
        // The cast throws ClassCastException if an event of any other type is delivered.
        AccountEventType eventType = (AccountEventType) event;
        switch(eventType) {
            case RESET_SECTIONS:
                synchronized(manager.sectionList) {
                    manager.updatePending = false;
                    if(manager.topLevel.children != null) {
                        manager.topLevel.children.clear();
                    }

                    // A reset replaces the children list object. The fall-through below then
                    // clears that new list and fills it again, so buildSectionList runs twice for
                    // each reset.
                    manager.topLevel.children = manager.buildSectionList();
                    if(manager.contentGuide != null) {
                        SectionManager.buildSocialCategory(manager, manager.contentGuide.services);
                    }

                    manager.listeners.notifyObservers(SyncEvent.SECTIONS_RESET, null);
                }
                // a reset also rebuilds the section list and invalidates it
            case SECTIONS_CHANGED:
                synchronized(manager.sectionList) {
                    manager.updatePending = false;
                    // topLevel.children must be non-null here. When this case is reached from a
                    // reset, it is the list that was set just above.
                    manager.topLevel.children.clear();
                    manager.topLevel.children.addAll(manager.buildSectionList());
                    if(manager.contentGuide != null) {
                        SectionManager.buildSocialCategory(manager, manager.contentGuide.services);
                    }

                    // Observers receive manager.sectionList itself as data while the lock on it is
                    // still held.
                    manager.listeners.notifyObservers(SyncEvent.SECTIONS_INVALIDATED, manager.sectionList);
                }
                break;
            case ADD_ACCOUNT:
                // updatePending is cleared outside the lock. manager.contentGuide must be
                // non-null here, as it is used without a check.
                manager.updatePending = false;
                synchronized(manager.sectionList) {
                    SectionManager.buildSocialCategory(manager, manager.contentGuide.services);
                    manager.listeners.notifyObservers(SyncEvent.SERVICES_INVALIDATED, manager.contentGuide);
                }
                break;
            case REMOVE_ACCOUNT:
                synchronized(manager.sectionList) {
                    // As when adding, manager.contentGuide must be non-null here.
                    SectionManager.buildSocialCategory(manager, manager.contentGuide.services);
                    manager.listeners.notifyObservers(SyncEvent.SERVICES_INVALIDATED, manager.contentGuide);
                }
                break;
            // Event types not listed here are ignored.
            default:
                break;
            case FLIPBOARD_ACCOUNT_UPDATED:
                manager.listeners.notifyObservers(SyncEvent.FLIPBOARD_ACCOUNT_UPDATED, data);
                break;
            case FLIPBOARD_ACCOUNT_CREATED:
                // A newly created account is reported to observers as an update.
                manager.listeners.notifyObservers(SyncEvent.FLIPBOARD_ACCOUNT_UPDATED, data);
                break;
            case FLIPBOARD_ACCOUNT_LOGGED_IN:
                // As in the add case, updatePending is written outside the lock.
                manager.updatePending = false;
                manager.listeners.notifyObservers(SyncEvent.FLIPBOARD_ACCOUNT_LOGGED_IN, data);
                break;
        }
    }
}
