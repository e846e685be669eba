/*
 * A ProgressBar forced into indeterminate mode in its constructor, so it animates without any
 * progress value being set.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning indicator shown while a list waits for its content.
 */
public class FLBusyView extends ProgressBar
{

    public FLBusyView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        setIndeterminate(true);
    }
}
