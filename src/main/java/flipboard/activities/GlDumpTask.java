/*
 * Looks for a PageCache as the activity's content view or as that view's first child, and asks it
 * to dump its GL state. If neither view is one, nothing is dumped.
 */
package flipboard.activities;

import android.view.ViewGroup;

import flipboard.util.Logger;

import java.util.TimerTask;

final class GlDumpTask extends TimerTask
{

    GlDumpTask(DebugMenuClickListener debugmenuclicklistener)
    {
        listener = debugmenuclicklistener;
    }

    @Override
    public final void run()
    {
        // The content view must be a ViewGroup or the cast throws. The first child must be a
        // ViewGroup or null; a null child simply fails the instanceof test.
        ViewGroup viewgroup = (ViewGroup)listener.activity.getContentView();
        if (viewgroup instanceof flipboard.gui.gl.PageCache)
        {
            ((flipboard.gui.gl.PageCache)viewgroup).dumpGl();
            return;
        }
        viewgroup = (ViewGroup)viewgroup.getChildAt(0);
        if (viewgroup instanceof flipboard.gui.gl.PageCache)
        {
            ((flipboard.gui.gl.PageCache)viewgroup).dumpGl();
            return;
        } else
        {
            Logger logger = Logger.main;
            return;
        }
    }

    final DebugMenuClickListener listener;
}
