/*
 * Observer list for events: notifyObservers records the event and its data, then calls every
 * registered EventListener in order. All the aliases route to addObserver, removeObserver or
 * notifyObservers, so a subclass that overrides those three changes the aliases too.
 */
package flipboard.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An observable that tells its observers of each event and remembers the last one.
 */
public abstract class BaseModel {
    /**
     * Copy-on-write, so an observer may add or remove observers while being notified; the running
     * loop sees the list as it was when the loop began.
     */
    private final List<EventListener> observers = new CopyOnWriteArrayList<EventListener>();
    private volatile Object lastEvent;
    private volatile Object lastData;

    /**
     * Duplicates are kept, so an observer added twice is called twice, and one remove takes out a
     * single entry.
     */
    public void addObserver(EventListener observer) {
        observers.add(observer);
    }

    public void removeObserver(EventListener observer) {
        observers.remove(observer);
    }

    /**
     * Calls each observer's onEvent(this, event, data) on the calling thread.
     */
    public void notifyObservers(Object event, Object data) {
        lastEvent = event;
        lastData = data;
        for (EventListener observer : observers) {
            observer.onEvent(this, event, data);
        }
    }

    public final Object getLastEvent() {
        return lastEvent;
    }

    public final Object getLastData() {
        return lastData;
    }

    public final void addListener(EventListener observer) {
        addObserver(observer);
    }

    public final void register(EventListener observer) {
        addObserver(observer);
    }

    public final void removeListener(EventListener observer) {
        removeObserver(observer);
    }

    public final void dispatchEvent(Object event, Object data) {
        notifyObservers(event, data);
    }

    public final void postEvent(Object event, Object data) {
        notifyObservers(event, data);
    }

    public final void onMemoryPressure(Object level, Object data) {
        notifyObservers(level, data);
    }
}
