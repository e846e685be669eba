/*
 * Receives the debug search results: results and completion are ignored, and only an error is
 * logged, as a warning through FlipboardActivity's logger.
 */
package flipboard.activities;

import flipboard.c.TocSectionDescriptor;
import flipboard.contentdrawer.SearchCallback;

final class DebugSearchCallback
    implements SearchCallback
{

    DebugSearchCallback(DebugMenuClickListener debugmenuclicklistener)
    {
        listener = debugmenuclicklistener;
    }

    @Override
    public final void onComplete()
    {
    }

    @Override
    public final void onResult(TocSectionDescriptor tocsectiondescriptor)
    {
    }

    @Override
    public final void onError(Throwable throwable)
    {
        FlipboardActivity.log.warn("Unexpected exception: %E", throwable);
    }

    final DebugMenuClickListener listener;
}
