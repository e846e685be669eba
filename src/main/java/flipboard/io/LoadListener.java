/*
 * Adapts the generic three-argument EventListener callback to onFetchComplete, which subclasses
 * override. CacheEntry.load calls it from a background thread with the entry, LoadState.Ready and
 * a LoadResponse.
 */
package flipboard.io;

import flipboard.util.EventListener;

/**
 * Told when a load ends: onFetchComplete gets the entry, its final state and its response.
 */
public abstract class LoadListener implements EventListener {
    protected LoadListener(int priority) {
    }

    protected LoadListener() {
        this(0);
    }

    @Override
    public void onEvent(Object entry, Object state, Object response) {
        onFetchComplete(entry, state, response);
    }

    public void onFetchComplete(Object entry, Object state, Object response) {
    }

    /**
     * Sleeps on the calling thread; an interrupt ends the pause early.
     */
    protected final void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so code further up the thread can still see the
            // interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
