/*
 * Runnable that tells the user's observers that the sections have changed.
 */
package flipboard.activities;

import flipboard.contentdrawer.SyncStatus;

/**
 * Runs when the fetch of the first run's sections has ended: the home screen, open by then, lays
 * out again with the sections whose items came after it opened.
 */
final class SectionsLoadedListener implements Runnable
{

    SectionsLoadedListener(FirstRunActivity activity)
    {
        this.activity = activity;
    }

    /**
     * SECTIONS_CHANGED goes out with no extra data, so observers must read the new sections from
     * the user themselves.
     */
    @Override
    public final void run()
    {
        activity.mainApp.getUser().notifyObservers(SyncStatus.SECTIONS_CHANGED, null);
    }

    final FirstRunActivity activity;
}
