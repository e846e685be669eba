/*
 * TextView subclass that adds nothing beyond the two standard constructors.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view of the app's layouts.
 */
public class ThemedTextView extends TextView {

    public ThemedTextView(Context context) {
        super(context);
    }

    /**
     * The (Context, AttributeSet) constructor is the one layout inflation calls.
     */
    public ThemedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
